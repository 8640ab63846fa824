package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

/**
 * Uses the same path as blocking, with HTTP method code 3 instead.
 */
public class UnblockPersonRequest extends BaseRequest {

    private String mId;

    public UnblockPersonRequest(final String personId) {
        mId = personId;
    }

    @Override
    public String getUrl() {
        return mBaseUrl + String.format("/people/%s/block", mId);
    }

    @Override
    public int getHttpMethod() {
        return 3;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
