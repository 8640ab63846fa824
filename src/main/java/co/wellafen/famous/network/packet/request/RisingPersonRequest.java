/*
 * Requests one page of the rising list with an authenticated GET. One constructor takes only a
 * limit and the other also takes beforeId. Both pass their values to BasePaginateRequest, and
 * getUrl builds the URL with buildPaginateUrl from the /lists/rising path.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class RisingPersonRequest extends BasePaginateRequest {
    public RisingPersonRequest(final int limit) {
        super(limit);
    }

    public RisingPersonRequest(final String beforeId, final int limit) {
        super(beforeId, limit);
    }

    @Override
    public String getUrl() {
        return buildPaginateUrl("/lists/rising");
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
