/*
 * Shows a person's wall as a paginated list, built on the shared pagination helper. The
 * constructor takes a paginate call from WallPaginateStore keyed by the person id and page id,
 * gives it to the adapter and attaches a touch listener. The handle methods receive network events
 * and move results from that call into the adapter, clearing the progress row and the
 * pull-to-refresh state. A successful wall post restarts the query from the first page.
 */
package co.wellafen.famous.activity.profile.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.activity.profile.listadapter.WallRecyclerListAdapter;
import co.wellafen.famous.network.calls.WallPaginateStore;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Utility;

public class WallListHelper extends BasePaginateRecycleViewHelper {
    public WallRecyclerListAdapter mListAdapter;
    BaseFragment mFragment;
    private View mLayout;

    public WallListHelper(BaseFragment fragment, View rootView, BasePerson person) {
        mFragment = fragment;
        mLayout = rootView.findViewById(R.id.layout_wall);
        mList = (RecyclerView) rootView.findViewById(R.id.list_wall);
        // The same call instance is kept in the base helper's field and handed to the adapter, so
        // the queries this helper starts feed the adapter it loads.
        mPaginateCallInstance = WallPaginateStore.getUserWallPaginateCall(person.id, mFragment.getPageId());
        mListAdapter = new WallRecyclerListAdapter(mList, mPaginateCallInstance, mFragment);
        mList.setAdapter(mListAdapter);
        setupHelper(1);
        mList.addOnItemTouchListener(mTouchListener);
    }

    /**
     * The listener only switches nested scrolling on or off and never takes an event: returning
     * false leaves every touch to the list's normal handling.
     */
    RecyclerView.SimpleOnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener(){
        private int[] mPos = new int[2];
        // The position array is reused on each touch, and the device geometry is read once, when
        // the listener is created.
        private int[] mGeo = Utility.getDeviceGeo();

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mLayout.getLocationOnScreen(mPos);
            // Nested scrolling is on only when the wall layout's screen top plus the list height,
            // minus 1, fits within the second geometry value; e.g. top 900, height 1000, limit
            // 1920 gives 1899, so it is on, while top 1000 gives 1999 and turns it off.
            if (mPos[1] + rv.getHeight() - 1 <= mGeo[1]) {
                if (!rv.isNestedScrollingEnabled()) {
                    rv.setNestedScrollingEnabled(true);
                }
            } else {
                rv.setNestedScrollingEnabled(false);
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public void handleOnResume() {
        // Data that is expired or empty triggers a reset and a first-page query; otherwise the
        // stored pages are shown again.
        if (mPaginateCallInstance.isDataExpired() || mPaginateCallInstance.getData().size() == 0) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            // The base helper's state is prepared before the query is started.
            prepareInitCall();
            mPaginateCallInstance.initQuery();
        } else {
            mListAdapter.loadInitDataToDisplayableItems();
        }
    }

    public void handlePostOnWallEvent(ApiEvent.PostOnWallEvent event) {
        if (!event.hasError()) {
            // After a post the wall is queried again from the first page, and the vault is
            // refreshed as well.
            prepareInitCall();
            mPaginateCallInstance.initQuery();
            Utility.refreshVault(mFragment.getActivity());
        } else {
            Utility.toastStatus(mList, event.getError());
        }
    }

    public void handleOnWallInitEvent(ApiEvent.WallInitEvent event) {
        // Unlike the since-id and dislike handlers, this one does not check the page id. The
        // progress row and the pull-to-refresh icon are cleared on both success and failure.
        mListAdapter.disableProgress();
        if (!event.hasError()) {
            mListAdapter.loadInitDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
        hidePullToRefreshIcon();
    }

    public void handleOnWallMoreEvent(ApiEvent.WallMoreEvent event) {
        mListAdapter.disableProgress();
        if (!event.hasError()) {
            mListAdapter.addMoreDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
        // Runs on failure too, so the base helper's pending more-call state is closed either way.
        moreCallDone();
    }

    public void handleOnWallSinceIdEvent(ApiEvent.WallSinceIdEvent event) {
        // A since-id result only ends the refresh indicator here; the adapter is not updated.
        if (event.getPageId() == mFragment.getPageId()) {
            if (event.hasError()) {
                Utility.toastStatus(mList, event.getError());
            }
            hidePullToRefreshIcon();
        }
    }

    public void handleOnWallPostDeleteEvent(ApiEvent.PostDeleteEvent event) {
        // Delete events are applied without a page id check.
        if (!event.hasError()) {
            mListAdapter.removeOnePostFromWall(event.getResult());
        } else {
            Utility.toastStatus(mList, event.getError());
        }
    }

    public void handleOnPostDislikeEvent(ApiEvent.PostDislikeEvent event) {
        if (event.getPageId() == mFragment.getPageId()) {
            if (!event.hasError()) {
                mListAdapter.updateOnePost(event.getResult());
            } else {
                Utility.toastStatus(mList, event.getError());
            }
        }
    }
}
