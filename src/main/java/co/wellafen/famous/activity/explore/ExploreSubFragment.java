/*
 * Shows the people list for one explore section. onCreateView reads the tab index from its
 * arguments, looks up that section's path and gets the pagination call for it. It tags that call
 * with a page id equal to this fragment's hashCode and hands the call to a
 * PersonPaginateStaggerListHelper that drives the list. On the first resume after its view is
 * built it forces a fresh query, and on later resumes it redisplays the loaded data. A heartbeat
 * is attached to the list from resume until pause. Otto events are passed to the helper, which
 * drops those whose page id is not this fragment's.
 */
package co.wellafen.famous.activity.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.explore.helper.PersonPaginateStaggerListHelper;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.calls.FetchExplorePeoplePaginate;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.ExploreSectionData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Logging;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ExploreSubFragment extends BaseFragment {
    protected View mRootView;
    protected PaginateCall mPaginateCallInstance;
    /**
     * Static, as is mSubFragmentBundle, so every instance shares the value, which holds the index
     * of the most recently created view.
     */
    private static int mTabIndex;
    protected PersonPaginateStaggerListHelper mPaginateStaggerListHelper;
    protected Heartbeat mHeartbeat = null;
    final ArrayList<ExploreSectionData> mSections = CoreServices.getUserManager().getExploreStructure();
    private boolean mFirstRun = true;
    private static Bundle mSubFragmentBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_explore_peopel_list, null);

        // The page id is how API events are matched to this fragment and no other tab.
        setPageId(hashCode());
        mSubFragmentBundle = getArguments();
        mTabIndex = mSubFragmentBundle.getInt("exploreTabIndex");

        Logging.monkey("Path is " + mSections.get(mTabIndex).path);
        mPaginateCallInstance = FetchExplorePeoplePaginate.getInstance(mSections.get(mTabIndex).path);
        ((FetchExplorePeoplePaginate)mPaginateCallInstance).setPageId(getPageId());
        mPaginateStaggerListHelper = new PersonPaginateStaggerListHelper(this, mRootView, mPaginateCallInstance);
        mHeartbeat = new Heartbeat();
        // Reset on every view creation so that the next onResume forces a new query.
        mFirstRun = true;

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible()) {
            // Logs the section object through String.valueOf, which uses its toString.
            AmplitudeManager.logEvent("Nav - Explore - "  + String.valueOf(mSections.get(mTabIndex)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only on the first resume after onCreateView: the helper then clears the list and
        // queries again, otherwise it redisplays the data it already has.
        mPaginateStaggerListHelper.handleResume(mFirstRun);
        if (mFirstRun) {
            mFirstRun = false;
        }

        if (mHeartbeat != null) {
            mHeartbeat.attachHeartbeat(mPaginateStaggerListHelper.getList());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
        }
    }

    @Subscribe
    public void onInitEvent(ApiEvent.ExplorePeopleInitEvent event) {
        mPaginateStaggerListHelper.handleOnInitEvent(event);
    }

    @Subscribe
    public void onMoreEvent(ApiEvent.ExplorePeopleMoreEvent event) {
        mPaginateStaggerListHelper.handleOnMoreEvent(event);
    }

    @Subscribe
    public void onHarvestEvent(ApiEvent.HarvestPetEvent event) {
        mPaginateStaggerListHelper.handleOnHarvestEvent(event);
    }

    @Subscribe
    public void onNotificationEvent(ApiEvent.NotificationEvent event) {
        // Reads the current tab of the hosting activity through the parent fragment.
        int index = ((TabActivity) getParentFragment().getActivity()).getCurrentTabIndex();
        // Refresh the content unless the activity is on its first tab.
        if (index != 0) {
            // Passing true forces the list to clear and query again, the same as a first run.
            mPaginateStaggerListHelper.handleResume(true);
        }
    }

}
