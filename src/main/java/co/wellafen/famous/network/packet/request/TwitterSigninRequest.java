/*
 * Signs in with a Twitter OAuth token and secret. They are POSTed as oauth_token and
 * oauth_token_secret, together with a fixed app_id value. Like the other sign-in requests, it does
 * not override needAuth.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class TwitterSigninRequest extends BaseRequest {

    public TwitterSigninRequest(final String token, final String secret) {
        mParams = new HashMap<>();
        mParams.put("oauth_token", token);
        mParams.put("oauth_token_secret", secret);
        mParams.put("app_id", "YOUR_APP_ID");

        printRequestInfo(getUrl());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/vendor/twitter/login";
        return mBaseUrl + endPoint;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
