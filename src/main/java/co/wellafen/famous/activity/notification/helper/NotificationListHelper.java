/*
 * Drives the notifications list of NotificationYouFragment from a paginate call. The constructor
 * binds the list, swipe layout, call and an adapter that also receives the fragment. Every resume
 * clears the list and starts a fresh query, and invite-code results are added to the displayed
 * items. Init and more results for this fragment's page id stop the progress row, then load or
 * append data, or toast the error.
 */
package co.wellafen.famous.activity.notification.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.helper.BasePaginateListViewHelper;
import co.wellafen.famous.activity.notification.NotificationYouFragment;
import co.wellafen.famous.activity.notification.listadapter.NotificationListAdapter;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

public class NotificationListHelper extends BasePaginateListViewHelper {

    private NotificationListAdapter mListAdapter;
    private NotificationYouFragment mFragment;

    /**
     * The inherited list, swipe layout and call fields are set before setupHelper runs, so it
     * finds them in place.
     */
    public NotificationListHelper(NotificationYouFragment fragment, View rootView,
                                  PaginateCall callInstance) {

        mList = (ListView) rootView.findViewById(R.id.list);
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.layout);
        mPaginateCallInstance = callInstance;

        mListAdapter = new NotificationListAdapter(fragment.getActivity(), mList, fragment);
        mList.setAdapter(mListAdapter);
        setupHelper(Constants.ADAPTER_LIST_VIEW_TYPE);
        mFragment = fragment;
    }

    public void handleOnResume() {
        // always load data refresh on resume
        mListAdapter.clear();
        mListAdapter.enableProgress();
        prepareInitCall();
        mPaginateCallInstance.initQuery();
    }

    public void handleGetInviteCodesEvent(ApiEvent.GetInviteCodesEvent event) {
        // There is no page-id check here, so invite-code results for any page reach the adapter.
        if (!event.hasError()) {
            mListAdapter.addInviteCodeToDisplayableItems();
        } else {
            Utility.toastStatus(mList, event.getError());
        }
    }

    public void handleInitEvent(ApiEvent.NotificationsInitEvent event) {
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
        // The init path closes the pull-to-refresh spinner, while a more call instead reports
        // completion through moreCallDone.
        hidePullToRefreshIcon();
    }

    public void handleMoreEvent(ApiEvent.NotificationsMoreEvent event) {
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
        // Tells the base helper the page load has finished, on success and on error alike.
        moreCallDone();
    }

}
