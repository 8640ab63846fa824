package co.wellafen.famous.utils.bill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the Play Store reports it: the purchase data JSON exactly as received
 * (the server checks it against the signature, so it must stay byte for byte) and the fields the
 * app reads from it.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Parsed first, so malformed JSON throws before any field is set.
        JSONObject data = new JSONObject(originalJson);
        mOriginalJson = originalJson;
        mSignature = signature;
        // optString gives "" when orderId is missing. productId and purchaseToken are required:
        // missing either throws JSONException.
        mOrderId = data.optString("orderId");
        mSku = data.getString("productId");
        mToken = data.getString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    /** Empty for a test purchase, which Google Play gives no order id. */
    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
