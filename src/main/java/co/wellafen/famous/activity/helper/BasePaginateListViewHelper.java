/*
 * Handles paging and pull-to-refresh for a ListView. A subclass assigns mList, mSwipeContainer and
 * mPaginateCallInstance, then calls setupHelper, which checks them and installs a scroll listener
 * and a refresh listener chosen by adapter type. When the user drags near the end (or to the top,
 * for the reverse type), the listener shows the adapter's progress row and calls queryMore.
 * mMoreCallOnGoing then blocks further loads until moreCallDone clears it. A pull calls initQuery
 * and sets mFromPullToRefresh, so that hidePullToRefreshIcon stops the spinner only for refreshes
 * the user started.
 */
package co.wellafen.famous.activity.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import co.wellafen.famous.extension.pullup.FamousPullUpRefreshLayout;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;

/**
 * The state fields are protected and have no setters, so a subclass or a class in the same package
 * must fill them before setupHelper is called.
 */
public class BasePaginateListViewHelper {
    /**
     * An adapter type outside the two list constants gets no refresh listener, and
     * doWeNeedLoadMore always returns false for it, so such a list never pages.
     */
    protected int mAdapterType;
    protected ViewGroup mSwipeContainer;
    protected ListView mList;

    //to know if we should stop the pull to refresh
    protected boolean mFromPullToRefresh = false;
    /**
     * Set to true when queryMore starts and cleared only by moreCallDone, so onScroll starts at
     * most one outstanding load.
     */
    protected boolean mMoreCallOnGoing = false;
    protected boolean mUserScrolled = false; //to prevent initial onScroll
    protected PaginateCall mPaginateCallInstance;

    /**
     * Throws before any listener is installed if one of the three required fields is null, so a
     * half-configured helper never attaches.
     */
    public void setupHelper(int adapter_type) {
        if (mList == null || mSwipeContainer == null || mPaginateCallInstance == null) {
            throw new IllegalStateException("mList, or mSwipeContainer, or mPaginateCallInstance is null");
        }
        mAdapterType = adapter_type;
        init();
    }

    public ListView getList() {
        return mList;
    }

    private void init() {
        mUserScrolled = false;
        mList.setOnScrollListener(mScrollListener);
        // The list type expects mSwipeContainer to be a SwipeRefreshLayout and the reverse type a
        // FamousPullUpRefreshLayout; any other container throws ClassCastException. Other types
        // get no refresh listener.
        switch (mAdapterType) {
            case Constants.ADAPTER_LIST_VIEW_TYPE:
                ((SwipeRefreshLayout) mSwipeContainer).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPaginateCallInstance.initQuery();
                        mFromPullToRefresh = true;
                    }
                });
                ((SwipeRefreshLayout) mSwipeContainer).setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
                break;
            case Constants.REVERSE_ADAPTER_LIST_VIEW_TYPE:
                ((FamousPullUpRefreshLayout) mSwipeContainer).setOnRefreshListener(new FamousPullUpRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPaginateCallInstance.initQuery();
                        mFromPullToRefresh = true;
                    }
                });
                ((FamousPullUpRefreshLayout) mSwipeContainer).setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
                break;
        }
    }

    /**
     * Only decides whether the position qualifies; onScroll separately checks that no load is
     * running, that the user dragged, and that the call has more data.
     */
    private boolean doWeNeedLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean needLoadMore = true;

        switch (mAdapterType) {
            case Constants.ADAPTER_LIST_VIEW_TYPE:
                // The list type loads early, 14 rows before the end. With 50 items, first visible 30 and
                // 6 visible, 36 >= 36 starts a load.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 14) {
                    needLoadMore = true;
                } else {
                    needLoadMore = false;
                }
                break;
            case Constants.REVERSE_ADAPTER_LIST_VIEW_TYPE:
                // The reverse type pages at the top of the list, to match the pull-up container.
                if (firstVisibleItem == 0) {
                    needLoadMore = true;
                } else {
                    needLoadMore = false;
                }
                break;
            default:
                needLoadMore = false;
                break;
        }
        return needLoadMore;
    }

    /**
     * The list has a single scroll listener slot, and init puts this one in it, replacing any
     * listener set earlier.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // Only a finger drag counts; fling or settle states and programmatic scrolls leave
                // the flag unchanged.
                mUserScrolled = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll also fires when the list is laid out or refilled without a drag, which is
            // why the mUserScrolled gate below is needed.
            boolean needLoadMore = doWeNeedLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            if (needLoadMore && !mMoreCallOnGoing) {
                if (mUserScrolled) { //to prevent initial onScroll
                    if (mPaginateCallInstance.hasMore()) {
                        mMoreCallOnGoing = true;
                        // Clearing the flag means the next page needs a new drag, even if the list
                        // is still within the threshold when the new rows arrive.
                        mUserScrolled = false;
                        // The adapter must implement AdapterProgressCallback, or this cast throws
                        // ClassCastException.
                        AdapterProgressCallback adapter = (AdapterProgressCallback)mList.getAdapter();
                        adapter.enableProgress();
                        mPaginateCallInstance.queryMore();
                    }
                }
            }
        }
    };

    /**
     * Call this when a query completes; if the load came from scrolling rather than a pull, it
     * does nothing.
     */
    public void hidePullToRefreshIcon() {
        if (mFromPullToRefresh) {
            switch (mAdapterType) {
                case Constants.ADAPTER_LIST_VIEW_TYPE:
                    ((SwipeRefreshLayout) mSwipeContainer).setRefreshing(false);
                    break;
                case Constants.REVERSE_ADAPTER_LIST_VIEW_TYPE:
                    ((FamousPullUpRefreshLayout) mSwipeContainer).setRefreshing(false);
                    break;
            }
            mFromPullToRefresh = false;
        }
    }


    /**
     * Call this before starting a fresh query, so the onScroll callbacks caused by the new rows
     * cannot trigger queryMore without a new drag.
     */
    public void prepareInitCall() {
        mUserScrolled = false;

    }

    /**
     * Must run after every queryMore finishes, failed or not, or mMoreCallOnGoing stays true and
     * no later page is ever requested.
     */
    protected void moreCallDone() {
        mMoreCallOnGoing = false;
        AdapterProgressCallback adapter = (AdapterProgressCallback)mList.getAdapter();
        adapter.disableProgress();
    }
}
