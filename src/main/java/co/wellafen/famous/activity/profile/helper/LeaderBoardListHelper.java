/*
 * Drives a paginated top-fans list on a person's profile and keeps the list from scrolling on its
 * own until its bottom edge is on screen. The constructor takes the paginate call from
 * LeaderBoardPaginateStore by person id and page id and shares it with the adapter. The fragment
 * forwards resume and pause, which attach and detach a heartbeat. It also forwards the API events:
 * init and more events fill the adapter, and heartbeat events pass their result to it.
 */
package co.wellafen.famous.activity.profile.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.activity.profile.listadapter.LeaderBoardRecyclerListAdapter;
import co.wellafen.famous.network.calls.LeaderBoardPaginateStore;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Utility;

public class LeaderBoardListHelper extends BasePaginateRecycleViewHelper {

    BaseFragment mFragment;
    public LeaderBoardRecyclerListAdapter mListAdapter;
    Heartbeat mHeartbeat;
    private View mLayout;

    /**
     * Runs on every touch the list receives and only toggles nested scrolling; returning false
     * never consumes the event. The field initializer runs before the constructor body, but
     * mLayout is read only at touch time, after it has been set.
     */
    RecyclerView.SimpleOnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {

        private int mPos[] = new int[2];
        private int mGeo[] = Utility.getDeviceGeo();

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            mLayout.getLocationOnScreen(mPos);
            // Compares the layout's top on screen plus the list height with the device geometry's
            // second value. With the top at 1200, a height of 600 and a value of 1920, 1799 <=
            // 1920 enables scrolling. With the top at 1500, 2099 exceeds 1920 and scrolling is
            // turned off.
            if( mPos[1] + rv.getHeight() - 1 <= mGeo[1]) { // bottom is visible, enable scrolling of the list
                if(!rv.isNestedScrollingEnabled()) {
                    rv.setNestedScrollingEnabled(true);
                }
            } else { // disable the scrolling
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


    public LeaderBoardListHelper(BaseFragment fragment, View rootView, Person person) {
        mFragment = fragment;


        mLayout = rootView.findViewById(R.id.layout_topfans) ;
        mList = (RecyclerView) rootView.findViewById(R.id.list_topfans);
        mPaginateCallInstance = LeaderBoardPaginateStore.getPersonLeaderBoardPaginateCall(person.id, mFragment.getPageId());
        mListAdapter = new LeaderBoardRecyclerListAdapter(mList, mPaginateCallInstance, mFragment, person);
        mList.setAdapter(mListAdapter);

        setupHelper(3);


        mList.addOnItemTouchListener(mTouchListener);



    }

    /**
     * Passes a newly loaded profile person to the adapter, replacing the one given in the
     * constructor.
     */
    public void setProfilePerson(Person profilePerson) {
        mListAdapter.setProfilePerson(profilePerson);
    }

    public void handleOnResume() {

        // Queries again only when the data has expired or is empty; otherwise the cached data is
        // shown. The heartbeat is replaced, so at most one stays attached.
        if (mPaginateCallInstance.isDataExpired() || mPaginateCallInstance.getData().size() == 0) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            prepareInitCall();
            mPaginateCallInstance.initQuery();

        } else {
            mListAdapter.loadInitDataToDisplayableItems();
        }

        if (mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }

        mHeartbeat = new Heartbeat();
        mHeartbeat.attachHeartbeat(mList,1000,1000);

    }

    public void handleOnPause() {
        if (mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }
    }

    public void handleOnLeaderInitEvent(ApiEvent.PersonLeaderBoardInitEvent event) {

        mListAdapter.disableProgress();

        if (!event.hasError()) {
            mListAdapter.loadInitDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }

        // Runs on success and on failure, so the refresh indicator is hidden after any init
        // result.
        hidePullToRefreshIcon();

    }

    public void handleOnLeaderMoreEvent(ApiEvent.PersonLeaderBoardMoreEvent event) {

        mListAdapter.disableProgress();
        if (!event.hasError()) {
            mListAdapter.addMoreDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
        // Runs whether or not the more call failed.
        moreCallDone();

    }

    public void handleOnLeaderHeartbeatEvent(ApiEvent.LeaderboardHeartBeatEvent event) {

        mListAdapter.handleHeartbeat(event.getResult());

    }

}
