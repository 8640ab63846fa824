/*
 * Redeems an invite code for the signed-in user with an authenticated POST that carries the code
 * under the key code. The constructor passes the URL and params to printRequestInfo once the code
 * is stored.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

// Submit invite code
public class SubmitInviteCodeRequest extends BaseRequest {

    public SubmitInviteCodeRequest(final String code) {
        mParams = new HashMap<>();
        mParams.put("code", code);
        printRequestInfo(getUrl(), getParams());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/invites/usecode";
        return mBaseUrl + endPoint;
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
