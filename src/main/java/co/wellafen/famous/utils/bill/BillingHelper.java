package co.wellafen.famous.utils.bill;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the Play Store's in-app billing service, version 3, for one-time ("inapp") products:
 * binds the service, reads product prices and the purchases still owned, hands out the buy
 * intent, reads the purchase screen's answer and consumes a purchase. Every call after setup is
 * a blocking binder call: run the queries and consume off the main thread.
 */
public class BillingHelper {
    /**
     * Sent with every call; the service answers each call by the rules of this version.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    /** Local failures, outside the service's own codes. */
    public static final int RESPONSE_NOT_CONNECTED = -1;
    public static final int RESPONSE_BAD_ANSWER = -2;

    /** Told on the main thread whether the billing service could be bound. */
    public interface SetupListener {
        void onSetupFinished(boolean connected);
    }

    /** A billing call that failed, with the service's response code or a local one above. */
    public static class BillingException extends Exception {
        private final int mResponse;

        public BillingException(int response, String message) {
            super(message + " (response " + response + ")");
            mResponse = response;
        }

        public int getResponse() {
            return mResponse;
        }
    }

    private final Context mContext;
    private ServiceConnection mConnection;
    private volatile IInAppBillingService mService;

    public BillingHelper(Context context) {
        // The application context, so the binding is not tied to one activity; dispose still has
        // to unbind it.
        mContext = context.getApplicationContext();
    }

    /**
     * The listener hears once per bind: right away with false when binding fails, else on
     * connection. Android may call onServiceConnected again after a disconnect, and the listener
     * hears again then.
     */
    public void startSetup(final SetupListener listener) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                listener.onSetupFinished(mService != null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Until the service reconnects, every call fails with RESPONSE_NOT_CONNECTED.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            // A SecurityException counts as not bound, so the listener still hears false.
            bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            listener.onSetupFinished(false);
        }
    }

    /**
     * A second call does nothing more; afterwards every call fails with RESPONSE_NOT_CONNECTED.
     */
    public void dispose() {
        if (mConnection != null) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // never bound
            }
            mConnection = null;
        }
        mService = null;
    }

    public void checkSupported() throws BillingException {
        try {
            int response = service().isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            if (response != RESPONSE_OK) {
                throw new BillingException(response, "In-app billing is not supported");
            }
        } catch (RemoteException e) {
            throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service failed");
        }
    }

    /** The display price (e.g. "$0.99") of each product the store lists, by product id. */
    public Map<String, String> queryPrices(List<String> skus) throws BillingException {
        Bundle query = new Bundle();
        // Bundle holds only an ArrayList here, so any List is copied into one.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle reply;
        try {
            reply = service().getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        } catch (RemoteException e) {
            throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service failed");
        }
        checkResponse(reply, "Could not load prices");
        ArrayList<String> details = reply.getStringArrayList("DETAILS_LIST");
        if (details == null) {
            throw new BillingException(RESPONSE_BAD_ANSWER, "Could not load prices");
        }
        // A product the store does not list is absent from the map, not mapped to null.
        Map<String, String> prices = new HashMap<>();
        try {
            // One entry that does not parse fails the whole query; no partial map is returned.
            for (String detail : details) {
                JSONObject product = new JSONObject(detail);
                prices.put(product.getString("productId"), product.getString("price"));
            }
        } catch (JSONException e) {
            throw new BillingException(RESPONSE_BAD_ANSWER, "Could not read prices");
        }
        return prices;
    }

    /** Purchases made and not consumed yet. */
    public List<Purchase> queryPurchases() throws BillingException {
        List<Purchase> owned = new ArrayList<>();
        // Null asks for the first page; each reply may carry a token for the next, and a null or
        // empty token ends the loop.
        String continuation = null;
        do {
            Bundle reply;
            try {
                reply = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuation);
            } catch (RemoteException e) {
                throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service failed");
            }
            checkResponse(reply, "Could not load purchases");
            ArrayList<String> data = reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are paired by index, so unequal lengths cannot be matched up.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                throw new BillingException(RESPONSE_BAD_ANSWER, "Could not read purchases");
            }
            for (int i = 0; i < data.size(); i++) {
                owned.add(parse(data.get(i), signatures.get(i)));
            }
            continuation = reply.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null && continuation.length() > 0);
        return owned;
    }

    /** The Play Store's purchase screen for one product, to start for a result. */
    public PendingIntent getBuyIntent(String sku) throws BillingException {
        Bundle reply;
        try {
            // The last argument is the developer payload, sent empty.
            reply = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        } catch (RemoteException e) {
            throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service failed");
        }
        checkResponse(reply, "Could not start the purchase");
        PendingIntent buyIntent = reply.getParcelable("BUY_INTENT");
        if (buyIntent == null) {
            throw new BillingException(RESPONSE_BAD_ANSWER, "Could not start the purchase");
        }
        return buyIntent;
    }

    /**
     * Reads what the purchase screen returned. There is no local signature check: the app sends
     * the purchase data and its signature to its own server (/vendor/play/receipt), which verifies
     * them with the app's Play key before it grants anything, so the app holds no public key.
     */
    public Purchase readPurchaseResult(int resultCode, Intent data) throws BillingException {
        if (data == null) {
            // No data with RESULT_OK means the screen claimed success but returned nothing
            // (BAD_ANSWER); with any other result it counts as cancelled.
            throw new BillingException(resultCode == Activity.RESULT_OK ? RESPONSE_BAD_ANSWER : RESPONSE_USER_CANCELED,
                    "Purchase not completed");
        }
        int response = responseCode(data.getExtras());
        // The service's code wins when it is not OK: a cancelled result with code 7 throws 7
        // (ITEM_ALREADY_OWNED). A cancelled result with code 0 throws USER_CANCELED.
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
            throw new BillingException(response != RESPONSE_OK ? response : RESPONSE_USER_CANCELED, "Purchase not completed");
        }
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (json == null || signature == null) {
            throw new BillingException(RESPONSE_BAD_ANSWER, "Purchase not completed");
        }
        return parse(json, signature);
    }

    public void consume(Purchase purchase) throws BillingException {
        int response;
        try {
            // The token, not the product id, names the purchase; once consumed, queryPurchases no
            // longer lists it.
            response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
        } catch (RemoteException e) {
            throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service failed");
        }
        if (response != RESPONSE_OK) {
            throw new BillingException(response, "Could not consume " + purchase.getSku());
        }
    }

    private IInAppBillingService service() throws BillingException {
        // The volatile field is read once, so a disconnect between the check and the call cannot
        // hand back null.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new BillingException(RESPONSE_NOT_CONNECTED, "Billing service not connected");
        }
        return service;
    }

    private static Purchase parse(String json, String signature) throws BillingException {
        try {
            return new Purchase(json, signature);
        } catch (JSONException e) {
            throw new BillingException(RESPONSE_BAD_ANSWER, "Could not read a purchase");
        }
    }

    private static void checkResponse(Bundle reply, String message) throws BillingException {
        int response = responseCode(reply);
        if (response != RESPONSE_OK) {
            throw new BillingException(response, message);
        }
    }

    /** The service leaves RESPONSE_CODE out when it is OK, and sends it as an int or a long. */
    private static int responseCode(Bundle bundle) {
        // A null bundle gives BAD_ANSWER, a missing code OK, a value that is not a number
        // BAD_ANSWER. A long is cut to int by intValue.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return bundle == null ? RESPONSE_BAD_ANSWER : RESPONSE_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : RESPONSE_BAD_ANSWER;
    }
}
