/*
 * Registers the device push token for the signed-in user with an authenticated POST to
 * /me/pushtoken. The platform is always gcm and the bundle_id is a fixed string, so the token is
 * the only value that differs between calls.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class PushTokenRequest extends BaseRequest {

    public PushTokenRequest(final String token) {
        mParams = new HashMap<>();
        mParams.put("platform", "gcm");
        mParams.put("token", token);
        mParams.put("bundle_id", "co.wellafen.superfan.android");
    }

    @Override
    public String getUrl() {
        return mBaseUrl + String.format("/me/pushtoken");
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
