/*
 * Connects a RecyclerView and its swipe-refresh container, both found in the given root view, to a
 * PersonListAdapter fed by a pagination call with the GENERAL steal source. handleResume either
 * clears the adapter and starts the initial query, or only redisplays the data already loaded.
 * Init and more events update the adapter only when their page id equals the owning fragment's.
 * Either way progress is turned off, a toast shows any error, and the refresh or load-more state
 * is closed. Harvest events reload the list when they come from another page, and refresh the
 * vault when they come from this one.
 */
package co.wellafen.famous.activity.explore.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

public class PersonPaginateStaggerListHelper extends BasePaginateRecycleViewHelper {
    private PersonListAdapter mListAdapter;
    private BaseFragment mFragment;

    public PersonPaginateStaggerListHelper(BaseFragment fragment, View rootView, PaginateCall callInstance) {
        mList = (RecyclerView) rootView.findViewById(R.id.list);
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.layout);
        mPaginateCallInstance = callInstance;

        mListAdapter = new PersonListAdapter(fragment, mList, mPaginateCallInstance, Constants.PersonStealSource.GENERAL);

        mList.setAdapter(mListAdapter);

        setupHelper(Constants.PERSON_ADAPTER_RECYCLE_VIEW_TYPE);

        mFragment = fragment;
    }

    public RecyclerView getList() {
        return mList;
    }

    public void handleResume(boolean forceQuery) {
        if (forceQuery) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            // Prepared before initQuery so the base helper's paging state is ready when the first
            // results arrive.
            prepareInitCall();
            mPaginateCallInstance.initQuery();
        } else {
            mListAdapter.loadInitDataToDisplayableItems();
        }
    }

    public void handleOnInitEvent(ApiEvent event) {
        // Events for other tabs share the bus; a page id mismatch means the result is ignored
        // here.
        if (event.getPageId() == mFragment.getPageId()) {
            mListAdapter.disableProgress();
            if (!event.hasError()) {
                mListAdapter.loadInitDataToDisplayableItems();
            } else {
                Utility.toastStatus(mList, event.getError());
            }

            hidePullToRefreshIcon();
        }
    }

    public void handleOnMoreEvent(ApiEvent event) {
        if (event.getPageId() == mFragment.getPageId()) {
            mListAdapter.disableProgress();
            if (!event.hasError()) {
                mListAdapter.addMoreDataToDisplayableItems();
            } else {
                Utility.toastStatus(mList, event.getError());
            }

            // Called on success and on error alike, so a failed load-more still ends the pending
            // call.
            moreCallDone();
        }
    }

    public void handleOnHarvestEvent(ApiEvent.HarvestPetEvent event) {
        if (event.getPageId() != mFragment.getPageId()) {
            // Event from another page: just reload the displayed items.
            mListAdapter.loadInitDataToDisplayableItems();
        } else if (!event.hasError()) {
            // A successful harvest from this page refreshes the vault rather than the list.
            Utility.refreshVault(mFragment.getActivity());
        } else {
            Utility.toastStatus(mList, event.getError());
        }
    }
}
