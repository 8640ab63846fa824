/*
 * Reports a share with an authenticated POST of the given share_id to /invites/share. The key name
 * is the same as the constructor's parameter name, and the value goes in as given.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class TwitterShareRequest extends BaseRequest {


    public TwitterShareRequest(final String share_id) {
        mParams = new HashMap<>();
        mParams.put("share_id", share_id);
        printRequestInfo(getUrl(), getParams());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/invites/share";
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
