package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

/**
 * Fetches recently bumped faves for the signed-in user; sends no params.
 */
public class RecentBumpedFavesRequest extends BaseRequest {
    @Override
    public String getUrl() {
        return mBaseUrl + "/me/faves/bumped";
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
