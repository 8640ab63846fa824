/*
 * Reads the bonus state with an authenticated GET on /me/bonus, one level above the collect path.
 * No params are set, and the constructor only passes the URL to printRequestInfo.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

/**
 * Reads the vault bonus state with GET; VaultCollectRequest claims it.
 */
public class VaultRequest extends BaseRequest {

    public VaultRequest() {
        printRequestInfo(getUrl());
    }

    @Override
    public String getUrl() {
        return mBaseUrl + "/me/bonus";
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.GET;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
