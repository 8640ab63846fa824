package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

/**
 * Removes the person from the signed-in user's faves via method code 3.
 */
public class UnfaveRequest extends BaseRequest {

    private String mId;

    public UnfaveRequest(final String personId) {
        mId = personId;
    }

    @Override
    public String getUrl() {
        // The id is inserted without encoding, so it must be a plain path segment.
        return mBaseUrl + String.format("/me/faves/%s", mId);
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
