/*
 * Handles paging for a RecyclerView, following the same pattern as the ListView helper.
 * setupHelper checks the fields that the adapter type needs and calls init. init picks the layout
 * manager and spacing, registers the scroll listener and, for the person grid only, a
 * pull-to-refresh listener. On each scroll step, doWeNeedLoadMore reads the visible positions from
 * the layout manager for that type. A qualifying user drag shows the adapter's progress row and
 * calls queryMore. mMoreCallOnGoing blocks further loads until moreCallDone clears it.
 */
package co.wellafen.famous.activity.helper;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;

/**
 * Subclasses fill mList, mSwipeContainer and mPaginateCallInstance, then call setupHelper once
 * with one of the recycler adapter type constants.
 */
public class BasePaginateRecycleViewHelper {
    protected int mAdapterType;
    protected ViewGroup mSwipeContainer;
    protected RecyclerView mList;


    protected boolean mUserScrolled = false; //to prevent initial onScroll
    protected boolean mFromPullToRefresh = false; //to know if we should stop the pull to refresh
    protected boolean mMoreCallOnGoing = false;

    protected PaginateCall mPaginateCallInstance;

    /**
     * Protected, so instances exist only through subclasses, which supply the list, container and
     * call.
     */
    protected BasePaginateRecycleViewHelper() {

    }

    /**
     * A type not named in either switch passes with no null check, gets no layout manager, and
     * never loads more.
     */
    public void setupHelper(int adapter_type) {
        mAdapterType = adapter_type;
        switch (mAdapterType) {
            case Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE:
                // Only the person grid type uses mSwipeContainer, so it is the only type that requires it. Other
                // types skip every check.
                if (mList == null || mSwipeContainer == null || mPaginateCallInstance == null) {
                    throw new IllegalStateException("mList, or mSwipeContainer, or mPaginateCallInstance is null");
                }
                break;
            case Constants.WALL_ADAPTER_RECYCLE_VIEW_TYPE:
            case Constants.PERSON_FAVES_ADAPTER_RECYCLE_VIEW_TYPE:
            case Constants.LEADER_BOARD_ADAPTER_RECYCLE_VIEW_TYPE:
                if (mList == null || mPaginateCallInstance == null) {
                    throw new IllegalStateException("mList, or mPaginateCallInstance is null");
                }
                break;
        }
        // init runs for every type, after the checks have passed.
        init();
    }


    protected void init() {
        switch (mAdapterType) {
            case Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE:
                // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items
                // between spans to close gaps.
                StaggeredGridLayoutManager mg = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mg.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                mList.setLayoutManager(mg);
                RecyclerView.ItemAnimator itemAnimator = mList.getItemAnimator();
                // Turning off change animations makes item updates rebind in place instead of
                // cross-fading; the check skips animators that are not SimpleItemAnimator.
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
                }
                // A space of 12 gives 6 px on each side of an item, so neighbours end up 12 px
                // apart.
                mList.addItemDecoration(new SpacesItemDecoration(12));
                break;
            case Constants.WALL_ADAPTER_RECYCLE_VIEW_TYPE:
            case Constants.LEADER_BOARD_ADAPTER_RECYCLE_VIEW_TYPE:
                // Built with the application context, not the activity's.
                LinearLayoutManager layoutManager = new LinearLayoutManager(CoreServices.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                mList.setLayoutManager(layoutManager);
                break;
            case Constants.PERSON_FAVES_ADAPTER_RECYCLE_VIEW_TYPE:
                // A space of 20 gives 10 px on each side, so neighbouring favourites end up 20 px
                // apart.
                mList.addItemDecoration(new SpacesItemDecoration(20));
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CoreServices.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                mList.setLayoutManager(horizontalLayoutManager);
                break;
        }
        mUserScrolled = false;
        // addOnScrollListener and addItemDecoration add rather than replace, so each call to init
        // adds another listener and decoration.
        mList.addOnScrollListener(mScrollListner);
        switch (mAdapterType) {
            case Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE:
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
        }
    }

    /**
     * Each case must agree with the layout manager that init set, because the visibility helpers
     * cast to StaggeredGridLayoutManager or LinearLayoutManager.
     */
    private boolean doWeNeedLoadMore() {
        boolean needLoadMore = false;
        switch (mAdapterType) {
            case Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE:
                // Starts loading 10 rows early. With 40 items, the threshold is 40 - 1 - 10 = 29,
                // so last visible position 29 or beyond triggers a load.
                needLoadMore = isLastItemVisibleOfStagger(10);
                break;
            case Constants.WALL_ADAPTER_RECYCLE_VIEW_TYPE:
            case Constants.LEADER_BOARD_ADAPTER_RECYCLE_VIEW_TYPE:
                needLoadMore = isLastItemVisible();
                break;
            case Constants.PERSON_FAVES_ADAPTER_RECYCLE_VIEW_TYPE:
                needLoadMore = isLastItemVisible();
                break;
            default:
                needLoadMore = false;
                break;
        }
        return needLoadMore;
    }

    private boolean isLastItemVisibleOfStagger(int numberBeforeEnd) {
        StaggeredGridLayoutManager mg = (StaggeredGridLayoutManager) mList.getLayoutManager();
        int[] lastVisibleItems = mg.findLastVisibleItemPositions(null);
        int totalItemCount = mg.getItemCount();
        // Reads index 0 and 1 because the grid built in init has exactly two spans. The larger of
        // the two gives the furthest item shown.
        int lastVisibleItemPosition = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
        return lastVisibleItemPosition >= (totalItemCount - 1 - numberBeforeEnd);
    }

    private boolean isLastItemVisible() {
        LinearLayoutManager mg = (LinearLayoutManager) mList.getLayoutManager();
        int lastVisibleItemPosition = mg.findLastVisibleItemPosition();
        int totalItemCount = mg.getItemCount();
        // Loads only when the very last item is shown. With 20 items, that means last visible
        // position 19.
        return lastVisibleItemPosition == totalItemCount - 1;
    }

    private boolean isLastItemVisibleOfSingleHorizontalLine() {
        StaggeredGridLayoutManager mg = (StaggeredGridLayoutManager) mList.getLayoutManager();
        int totalItemCount = mg.getItemCount();
        int[] lastVisibleItems = mg.findLastVisibleItemPositions(null);
        int lastVisibleItemPosition = lastVisibleItems[0];
        return lastVisibleItemPosition == totalItemCount -1;
    }

    private boolean isFirstItemVisible() {
        LinearLayoutManager mg = (LinearLayoutManager) mList.getLayoutManager();
        int firstVisibleItemPosition = mg.findFirstVisibleItemPosition();
        return firstVisibleItemPosition == 0;
    }

    RecyclerView.OnScrollListener mScrollListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mUserScrolled = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // RecyclerView also calls onScrolled after layout changes with no drag, which the
            // mUserScrolled gate filters out.
            boolean needLoadMore = doWeNeedLoadMore();
            if (needLoadMore && !mMoreCallOnGoing) {
                if (mUserScrolled) {
                    if (mPaginateCallInstance.hasMore()) {
                        mMoreCallOnGoing = true;
                        // Forces a new drag for the next page, even if the last item stays visible
                        // after new rows arrive.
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
     * Only the person grid has a refresh container, so for other types this just clears the flag.
     */
    public void hidePullToRefreshIcon() {
        if (mFromPullToRefresh) {
            switch (mAdapterType) {
                case Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE:
                    ((SwipeRefreshLayout) mSwipeContainer).setRefreshing(false);
                    break;
            }
            mFromPullToRefresh = false;
        }
    }


    /**
     * Call this before a fresh query, so the layout passes caused by the new data cannot start a
     * load without a user drag.
     */
    public void prepareInitCall() {
        mUserScrolled = false;

    }

    /**
     * Must run after every queryMore finishes, or mMoreCallOnGoing stays set and paging stops.
     */
    public void moreCallDone() {
        mMoreCallOnGoing = false;
        AdapterProgressCallback adapter = (AdapterProgressCallback)mList.getAdapter();
        adapter.disableProgress();
    }


    /**
     * Puts half the given space on all four sides of every item, so neighbours are separated by
     * the full space and the outer edges by half. Integer division drops odd remainders: a space
     * of 13 gives 6 px per side.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int halfSpace;
        public SpacesItemDecoration(int space)
        {
            this.halfSpace=space/2;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = halfSpace;
            outRect.bottom = halfSpace;

            outRect.left = halfSpace ;
            outRect.right = halfSpace;

        }
    }

}
