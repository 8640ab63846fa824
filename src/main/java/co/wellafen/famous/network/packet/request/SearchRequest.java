package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class SearchRequest extends BaseRequest {

    String mUserName;
    boolean mExact;

    public SearchRequest(final String userName, final boolean exact) {
        mUserName = userName;
        mExact = exact;
    }

    @Override
    public String getUrl() {
        // The name goes into the query unencoded, so spaces or '&' change the query; exact is sent
        // as true or false.
        return mBaseUrl + String.format("/people/lookup?q=%s&exact=%s", mUserName, mExact);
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
