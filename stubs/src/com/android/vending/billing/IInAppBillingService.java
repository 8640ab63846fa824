/*
 * Plain stand-in for Google Play's in-app billing service, answers unpaid (see
 * StandInBillingService). This file is the service's binder interface (billing API version 3) as
 * an app keeps a copy of it, with only the calls the app makes.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play Store's billing service. Stub is the service side; asInterface gives the caller the
 * service object itself when it lives in the same process, else a proxy that calls it over
 * binder.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Unlike a Stub made by the AIDL tool, this one has no onTransact, so a call that reaches it
     * over binder from another process is not passed on to these methods and gets no billing
     * answer. Only a caller in the same process, which asInterface hands this object directly,
     * gets answers from the methods.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Calls a service in another process; transaction codes follow the interface's order. */
        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = request(apiVersion, packageName);
                data.writeString(type);
                return callForInt(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
                    throws RemoteException {
                Parcel data = request(apiVersion, packageName);
                data.writeString(type);
                if (skusBundle != null) {
                    data.writeInt(1);
                    skusBundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return callForBundle(FIRST_CALL_TRANSACTION + 1, data);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) throws RemoteException {
                Parcel data = request(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return callForBundle(FIRST_CALL_TRANSACTION + 2, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                    throws RemoteException {
                Parcel data = request(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return callForBundle(FIRST_CALL_TRANSACTION + 3, data);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = request(apiVersion, packageName);
                data.writeString(purchaseToken);
                return callForInt(FIRST_CALL_TRANSACTION + 4, data);
            }

            private static Parcel request(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Bundle callForBundle(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
