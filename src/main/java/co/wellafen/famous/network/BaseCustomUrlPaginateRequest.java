/*
 * Builds paged query strings for a list endpoint, prefixed with the API base URL inherited from
 * BaseRequest. The (url, limit) constructor marks a first page, which may add since_id; the (url,
 * beforeId, limit) constructor asks for items before an id. mRequestUrl holds the endpoint given
 * at construction, while buildPaginateUrl formats whatever baseUrl it is handed.
 */
package co.wellafen.famous.network;

public class BaseCustomUrlPaginateRequest extends BaseRequest {

    public String mSinceId;

    public String mRequestUrl;

    protected int mLimit = 10;

    protected String mBeforeId;

    protected boolean mIsInitial = false;

    public BaseCustomUrlPaginateRequest(String url, int limit) {
        mLimit = limit;
        mIsInitial = true;
        mRequestUrl = url;
    }

    public BaseCustomUrlPaginateRequest(String url, String beforeId, int limit) {
        mBeforeId = beforeId;
        mLimit = limit;
        mRequestUrl = url;
    }

    public void setSinceId(String sinceId) {
        mSinceId = sinceId;
    }

    /**
     * Example: a first page with baseUrl "feed", limit 10 and sinceId "55" gives mBaseUrl +
     * "feed?limit=10&since_id=55"; a later page with beforeId "42" gives mBaseUrl +
     * "feed?before_id=42&limit=10", and since_id is ignored there.
     */
    public String buildPaginateUrl(String baseUrl) {
        String url;
        if (mIsInitial) {
            if (mSinceId != null) {
                url = String.format("%s?limit=%d&since_id=%s", baseUrl, mLimit, mSinceId);
            } else {
                url = String.format("%s?limit=%d", baseUrl, mLimit);
            }
        } else {
            url = String.format("%s?before_id=%s&limit=%d", baseUrl, mBeforeId, mLimit);
        }
        return mBaseUrl + url;
    }

    /**
     * filter must be a ready query fragment such as "type=x"; it is appended after "&", and
     * since_id is never added in this form.
     */
    public String buildPaginateUrl(String baseUrl, String filter) {
        String url;
        if (mIsInitial) {
            url = String.format("%s?limit=%d&%s", baseUrl, mLimit, filter);
        } else {
            url = String.format("%s?before_id=%s&limit=%d&%s", baseUrl, mBeforeId, mLimit, filter);
        }
        return mBaseUrl + url;
    }
}
