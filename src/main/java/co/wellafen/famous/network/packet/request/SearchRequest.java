package co.wellafen.famous.network.packet.request;

import android.net.Uri;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class SearchRequest extends BaseRequest {

    String mUserName;
    boolean mExact;

    public SearchRequest(final String userName, final boolean exact) {
        mUserName = userName;
        mExact = exact;
    }

    @Override
    public String getUrl() {
        // The name is encoded (UTF-8), so spaces or '&' stay part of it; exact is sent as true or
        // false.
        return mBaseUrl + String.format("/people/lookup?q=%s&exact=%s", Uri.encode(mUserName), mExact);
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
