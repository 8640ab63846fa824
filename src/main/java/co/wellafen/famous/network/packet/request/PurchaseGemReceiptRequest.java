/*
 * Sends a store purchase receipt as a JSON body that Gson builds from the purchase JSON, its
 * signature and a sandbox flag, and marks the request as needing auth.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.network.BaseRequest;

import com.google.gson.Gson;

public class PurchaseGemReceiptRequest extends BaseRequest {
    /**
     * Gson writes these public fields under their own names, so purchase_json, purchase_signature
     * and sandbox become the JSON keys and must not be renamed.
     */
    static class JsonBody {

        public JsonBody() {}
        public String purchase_json;
        public String purchase_signature;
        public int sandbox;      // 1 for test orders
    }

    public PurchaseGemReceiptRequest(final String originalJson, final String signature, final boolean isTestOrder) {
        final JsonBody body = new JsonBody();
        body.purchase_json = originalJson;
        body.purchase_signature = signature;

        // A test order sends sandbox 1 and any other order sends 0, so the body holds a number
        // rather than true or false.
        if(isTestOrder)
            body.sandbox = 1;
        else
            body.sandbox = 0;

        final Gson gson = SessionManager.getInstance().getGson();
        // The body goes into mJsonRequestBody as a JSON string, unlike the other requests here,
        // which fill mParams.
        mJsonRequestBody = gson.toJson(body);
    }

    @Override
    public String getUrl() {
        final String endPoint = "/vendor/play/receipt";
        return mBaseUrl + endPoint;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
