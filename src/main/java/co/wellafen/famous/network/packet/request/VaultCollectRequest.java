/*
 * Collects the bonus with an authenticated POST to /me/bonus/collect that sets no params, next to
 * VaultRequest, which reads /me/bonus. The constructor passes the URL to printRequestInfo.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class VaultCollectRequest extends BaseRequest {

    public VaultCollectRequest() {
        printRequestInfo(getUrl());
    }

    @Override
    public String getUrl() {
        return mBaseUrl + "/me/bonus/collect";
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
