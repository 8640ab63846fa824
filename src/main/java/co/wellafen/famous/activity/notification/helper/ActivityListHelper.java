/*
 * Drives a swipe-to-refresh list of activity items from a paginate call. The constructor binds the
 * list, swipe layout, call and adapter, then runs the base setup. handleOnResume either starts a
 * fresh query or redisplays cached data. The init and more handlers only act on results for their
 * fragment's page id: they stop the progress row, then load or append data, or toast the error.
 */
package co.wellafen.famous.activity.notification.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.helper.BasePaginateListViewHelper;
import co.wellafen.famous.activity.notification.listadapter.ActivityListAdapter;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

public class ActivityListHelper extends BasePaginateListViewHelper {

    private ActivityListAdapter mListAdapter;
    private BaseFragment mFragment;

    /**
     * The inherited list, swipe layout and call fields are filled before setupHelper is called, so
     * it sees them in place.
     */
    public ActivityListHelper(BaseFragment fragment, View rootView, PaginateCall callInstance) {
        mList = (ListView) rootView.findViewById(R.id.list);
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.layout);
        mPaginateCallInstance = callInstance;

        mListAdapter = new ActivityListAdapter(fragment.getActivity(), mList);
        mList.setAdapter(mListAdapter);
        setupHelper(Constants.ADAPTER_LIST_VIEW_TYPE);
        mFragment = fragment;
    }

    public void handleOnResume() {
        // A new query starts when the cached data is expired or empty; otherwise the cached pages
        // are shown again without calling initQuery.
        if (mPaginateCallInstance.isDataExpired() ||
                mPaginateCallInstance.getData().size() == 0) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            prepareInitCall();
            mPaginateCallInstance.initQuery();
        } else {
            mListAdapter.loadInitDataToDisplayableItems();
        }
    }

    public void handleInitEvent(ApiEvent event) {
        // do nothing if this isn't this fragment
        if (event.getPageId() != mFragment.getPageId()) {
            return;
        }
        mListAdapter.disableProgress();
        if (!event.hasError()) {
            mListAdapter.loadInitDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
        // The init path ends the pull-to-refresh spinner, while a more call ends with moreCallDone
        // instead.
        hidePullToRefreshIcon();
    }

    public void handleMoreEvent(ApiEvent event) {
        // do nothing if this isn't this fragment
        if (event.getPageId() != mFragment.getPageId()) {
            return;
        }

        mListAdapter.disableProgress();
        if (!event.hasError()) {
            mListAdapter.addMoreDataToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
        // Reports to the base helper that the page load finished, whether it succeeded or failed.
        moreCallDone();
    }

}
