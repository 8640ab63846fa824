/*
 * Fetches the user's recently bumped faves with an authenticated GET on /me/faves/bumped that sets
 * no params.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class RecentBumpedFavesRequest extends BaseRequest {
    @Override
    public String getUrl() {
        return mBaseUrl + "/me/faves/bumped";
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
