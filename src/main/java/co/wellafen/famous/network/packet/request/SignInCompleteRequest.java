/*
 * Completes sign-in by POSTing a token and a code. This request does not override needAuth, so it
 * keeps the base class's setting, as do the other sign-in and signup requests.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class SignInCompleteRequest extends BaseRequest {

    public SignInCompleteRequest(final String token, final String code) {
        mParams = new HashMap<>();
        mParams.put("token", token);
        mParams.put("code", code);

        // Only the URL is passed to printRequestInfo here; the params holding the token and code
        // are not.
        printRequestInfo(getUrl());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/signin/complete";
        return mBaseUrl + endPoint;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
