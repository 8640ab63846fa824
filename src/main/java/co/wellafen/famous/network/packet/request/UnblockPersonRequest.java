/*
 * Unblocks a person with an authenticated DELETE on that person's block path. The id goes into the
 * path as given, so id 42 gives /people/42/block, and a null id becomes the text null.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

/**
 * Uses the same path as blocking, with DELETE instead.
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
        return Request.Method.DELETE;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
