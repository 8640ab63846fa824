/*
 * Paged request whose query string carries a page size alone, a page size plus since_id for a
 * first page, or before_id plus page size for a later page. Which form is used is fixed by the
 * constructor, since only the limit-only constructor sets mIsInitial. The result is always
 * prefixed with mBaseUrl from BaseRequest.
 */
package co.wellafen.famous.network;

public class BasePaginateRequest extends BaseRequest {

    public String mSinceId;

    protected int mLimit = 10;

    protected String mBeforeId;

    protected boolean mIsInitial = false;

    public BasePaginateRequest(int limit) {
        mLimit = limit;
        mIsInitial = true;
    }

    public BasePaginateRequest(String beforeId, int limit) {
        mBeforeId = beforeId;
        mLimit = limit;
    }

    public void setSinceId(String sinceId) {
        mSinceId = sinceId;
    }

    /**
     * setSinceId has effect only on a first-page request; for example, limit 20 with no since id
     * gives mBaseUrl + baseUrl + "?limit=20".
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
     * Same paging as above, plus a raw filter fragment appended after "&"; since_id is left out in
     * this form.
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
