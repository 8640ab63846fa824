/*
 * Drives a paginated invite-friends list inside the same fragment, resetting it, loading pages and
 * updating rows from API events. Each fresh load calls prepareInitCall between resetting the
 * adapter and starting the PaginateCall. On resume the cached data is reused unless it is expired
 * or empty. The init, more, since-id, post-status and dislike handlers act only on events whose
 * page id matches the fragment's; the invited-row update has no such check.
 */
package co.wellafen.famous.activity.home.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.helper.BasePaginateListViewHelper;
import co.wellafen.famous.activity.home.FriendsInviteFragment;
import co.wellafen.famous.activity.home.listadapter.InviteListAdapter;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

public class InviteListHelper extends BasePaginateListViewHelper {

	private InviteListAdapter mListAdapter;
	private FriendsInviteFragment mFragment;

	public InviteListHelper(FriendsInviteFragment fragment, View rootView, PaginateCall callInstance) {
		mList = (ListView) rootView.findViewById(R.id.list);
		mPaginateCallInstance = callInstance;
		
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.layout);
		
		mListAdapter = new InviteListAdapter(fragment, mList, mPaginateCallInstance);
		mList.setAdapter(mListAdapter);
		mFragment = fragment;
		
		setupHelper(Constants.ADAPTER_LIST_VIEW_TYPE);
	}
	
	/**
	 * The adapter reset, then prepareInitCall, then initQuery: handleOnResume and
	 * handlePostStatusEvent follow the same order.
	 */
	public void initQuery() {
		mListAdapter.clear();
		mListAdapter.enableProgress();
		prepareInitCall();
		mPaginateCallInstance.initQuery();
	}
	
	/**
	 * For example, returning with 20 unexpired entries rebuilds the rows from cache without a new
	 * query, while 0 entries or expired data triggers a full reload.
	 */
	public void handleOnResume() {
		if (mPaginateCallInstance.isDataExpired() || mPaginateCallInstance.getData().size() == 0) {
			mListAdapter.clear();
			mListAdapter.enableProgress();
			prepareInitCall();
			mPaginateCallInstance.initQuery();
		}
		else {
			mListAdapter.loadInitDataToDisplayableItems(mPaginateCallInstance);
		}
	}
	
	public void handleFriendsToInviteInitEvent(ApiEvent.FriendsToInviteInitEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			mListAdapter.disableProgress();
			if (!event.hasError()) {
				mListAdapter.loadInitDataToDisplayableItems(mPaginateCallInstance);
			}
			else {
				Utility.toastStatus(mList, event.getError());
			}
			hidePullToRefreshIcon();
		}
	}
	
	/**
	 * Unlike the feed helper's load-more handler, this one also disables progress before calling
	 * moreCallDone.
	 */
	public void handleFriendsToInviteMoreEvent(ApiEvent.FriendsToInviteMoreEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			mListAdapter.disableProgress();
			if (!event.hasError()) {
				mListAdapter.addMoreDataToDisplayableItems(mPaginateCallInstance);
			}
			else {
				Utility.toastStatus(mList, event.getError());
			}
			moreCallDone();
		}
	}
	
	public void handleFriendsToInviteSinceIdEvent(ApiEvent.FriendsToInviteSinceIdEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			mListAdapter.disableProgress();
			if (event.hasError()) {
				Utility.toastStatus(mList, event.getError());
			}
			hidePullToRefreshIcon();
		}
	}
	
	/**
	 * Updates only the row for the given invite data, with no page-id filter.
	 */
	public void handleInvitesInvitedEvent(InviteTwitterData invitedData) {
		mListAdapter.updateSingleInvitedRow(invitedData);
	}
	
	/**
	 * A successful post reloads the list from the first page and refreshes the vault.
	 */
	public void handlePostStatusEvent(final ApiEvent.PostStatusEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			if (!event.hasError()) {
				prepareInitCall();
				mPaginateCallInstance.initQuery();
				Utility.refreshVault(mFragment.getActivity());
			}
			else {
				Utility.toastStatus(mList, event.getError());
			}
		}
	}
	
	public void handlePostDislikeEvent(ApiEvent.PostDislikeEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			if (event.hasError())
				Utility.toastStatus(mList, event.getError());
		}
	}

}
