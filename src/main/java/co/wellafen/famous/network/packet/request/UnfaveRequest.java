/*
 * Removes a fave with an authenticated DELETE on /me/faves/ followed by the person's id. For
 * example, id 42 gives /me/faves/42, and a null id becomes the text null.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

/**
 * Removes the person from the signed-in user's faves via DELETE.
 */
public class UnfaveRequest extends BaseRequest {

    private String mId;

    public UnfaveRequest(final String personId) {
        mId = personId;
    }

    @Override
    public String getUrl() {
        return mBaseUrl + String.format("/me/faves/%s", mId);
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
