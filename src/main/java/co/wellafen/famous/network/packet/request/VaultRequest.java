package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

/**
 * Reads the vault bonus state with method 0; VaultCollectRequest claims it.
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
        return 0;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
