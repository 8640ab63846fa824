/*
 * Plain stand-in for Google Play's in-app billing service, answers unpaid. It runs in the app's
 * process; only a test's own call (approveNextPurchase) makes a purchase go through.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In-process stand-in for the Play Store's billing service (API version 3). It lists the app's 5
 * gem packs at fixed prices, keeps a bought pack owned until it is consumed, and answers every
 * purchase as cancelled by the buyer unless approveNextPurchase was called first.
 *
 * getBuyIntent hands out a PendingIntent for the Play Store's purchase screen
 * (ACTION_PURCHASE_SCREEN): the intent carries the screen's answer, which resultCodeOf and
 * resultDataOf read, for whoever plays the screen (a test or the launcher) to return to the
 * activity that started it.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    private static final String EXTRA_RESULT_CODE = "stand_in_result_code";
    /**
     * This is a fixed string, not a signature. The real service signs the purchase data with the
     * app's key, so checking this against the app's public key fails.
     */
    private static final String SIGNATURE = "stand-in-unsigned";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** Product id, price, price in micros of US dollars. */
    private static final Object[][] CATALOG = {
            {"gems_100", "$0.99", 990000L},
            {"gems_1500", "$9.99", 9990000L},
            {"gems_4000", "$19.99", 19990000L},
            {"gems_12000", "$49.99", 49990000L},
            {"gems_30000", "$99.99", 99990000L},
    };

    private static String sApprovedOrderId;

    private final Context mContext;
    /** Purchase data JSON and purchase token of each pack bought and not consumed, by product id. */
    private final Map<String, String[]> mOwned = new LinkedHashMap<>();
    private int mScreens;

    public StandInBillingService(Context context) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: the next purchase is answered paid, under this order id. */
    public static synchronized void approveNextPurchase(String orderId) {
        sApprovedOrderId = orderId;
    }

    private static synchronized String takeApproval() {
        String orderId = sApprovedOrderId;
        sApprovedOrderId = null;
        return orderId;
    }

    /** The result code the purchase screen returns (Activity.RESULT_OK or RESULT_CANCELED). */
    public static int resultCodeOf(Intent purchaseScreen) {
        return purchaseScreen.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED);
    }

    /** The data the purchase screen returns: RESPONSE_CODE and, when paid, the purchase. */
    public static Intent resultDataOf(Intent purchaseScreen) {
        Intent data = new Intent();
        if (purchaseScreen.getExtras() != null) {
            data.putExtras(purchaseScreen.getExtras());
        }
        data.removeExtra(EXTRA_RESULT_CODE);
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || !"inapp".equals(type)) {
            reply.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return reply;
        }
        ArrayList<String> details = new ArrayList<>();
        try {
            for (Object[] product : CATALOG) {
                if (skus.contains(product[0])) {
                    details.add(new JSONObject()
                            .put("productId", product[0])
                            .put("type", "inapp")
                            .put("price", product[1])
                            .put("price_amount_micros", product[2])
                            .put("price_currency_code", "USD")
                            .toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle reply = new Bundle();
        if (!inCatalog(sku) || !"inapp".equals(type)) {
            reply.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return reply;
        }
        if (mOwned.containsKey(sku)) {
            reply.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return reply;
        }
        Intent screen = new Intent(ACTION_PURCHASE_SCREEN).setPackage("com.android.vending");
        String orderId = takeApproval();
        if (orderId == null) {
            screen.putExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED);
            screen.putExtra("RESPONSE_CODE", USER_CANCELED);
        } else {
            String token = UUID.randomUUID().toString();
            String json;
            try {
                json = new JSONObject()
                        .put("orderId", orderId)
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", token)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // The pack is owned from here on, before the screen's answer is returned; with the
            // real service it is owned only once the buyer pays.
            mOwned.put(sku, new String[] {json, token});
            screen.putExtra(EXTRA_RESULT_CODE, Activity.RESULT_OK);
            screen.putExtra("RESPONSE_CODE", OK);
            screen.putExtra("INAPP_PURCHASE_DATA", json);
            screen.putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
        }
        // A request code per screen, so each PendingIntent keeps its own answer.
        reply.putInt("RESPONSE_CODE", OK);
        reply.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(mContext, ++mScreens, screen, PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
                skus.add(owned.getKey());
                data.add(owned.getValue()[0]);
                signatures.add(SIGNATURE);
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
            if (owned.getValue()[1].equals(purchaseToken)) {
                mOwned.remove(owned.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static boolean inCatalog(String sku) {
        for (Object[] product : CATALOG) {
            if (product[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
