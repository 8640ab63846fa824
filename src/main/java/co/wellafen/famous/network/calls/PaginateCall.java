package co.wellafen.famous.network.calls;

import java.util.ArrayList;

/**
 * Shared paging state. Subclasses fill mData, advance mMinId and set mHasMore from each response.
 */
public abstract class PaginateCall<T> {
    protected ArrayList<T> mData = new ArrayList<>();
    protected String mMinId;
    protected String mSinceId;
    protected int mLatestIndexFrom = 0;
    protected int mLimit = 20;
    protected boolean mHasMore = true;
    protected long mLastUpdateTime;

    public abstract void initQuery();

    public abstract void queryMore();

    public void queryWithSinceId() {
        // No-op by default; overridden where since-id refresh is supported
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Also true before the first load, because mLastUpdateTime starts at 0.
     */
    public boolean isDataExpired() {
        // Data counts as stale once it is more than 5 minutes old
        return System.currentTimeMillis() - mLastUpdateTime > 300000;
    }

    public void setDataExpired() {
        // 0 is older than any real timestamp, which forces isDataExpired to report true.
        mLastUpdateTime = 0;
    }

    public int getLatestStartIndex() {
        return mLatestIndexFrom;
    }

    /**
     * Returns the live list, which initQuery replaces on success.
     */
    public ArrayList<T> getData() {
        return mData;
    }
}
