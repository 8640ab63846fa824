/*
 * Binds a paginated feed query to a pull-up-refresh list view and turns API result events into
 * adapter updates. The constructor points the list, the refresh layout and the adapter at one
 * shared PaginateCall, and a row tap is traced back to that call's feed data to open a profile.
 * initQuery resets the adapter and starts the call, and the matching handle methods later fill
 * rows, show errors as toasts and end the refresh or load-more state. The delete, like and dislike
 * handlers act only on events whose page id matches the fragment's.
 */
package co.wellafen.famous.activity.home.helper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.helper.BasePaginateListViewHelper;
import co.wellafen.famous.activity.home.FriendsInviteFragment;
import co.wellafen.famous.activity.home.listadapter.GlobalFeedListAdapter;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.extension.pullup.FamousPullUpRefreshLayout;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.feeds.BaseFeedItem;
import co.wellafen.famous.network.data.feeds.PhotoFeedItem;
import co.wellafen.famous.network.data.feeds.TextFeedItem;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

public class FeedListHelper extends BasePaginateListViewHelper {

	private GlobalFeedListAdapter mListAdapter;
	private FriendsInviteFragment mFragment;

	/**
	 * The inherited list, call and swipe container fields are assigned before setupHelper runs.
	 * The adapter gets the same PaginateCall, so its rows can refer back to entries in the call's
	 * data.
	 */
	public FeedListHelper(FriendsInviteFragment fragment, View rootView, PaginateCall callInstance) {
		mList = (ListView) rootView.findViewById(R.id.list);
		mPaginateCallInstance = callInstance;
		
        mSwipeContainer = (FamousPullUpRefreshLayout) rootView.findViewById(R.id.layout);
		
		mListAdapter = new GlobalFeedListAdapter(fragment, mList, mPaginateCallInstance);
		mList.setAdapter(mListAdapter);
		mFragment = fragment;
		
		setupHelper(Constants.REVERSE_ADAPTER_LIST_VIEW_TYPE);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				AmplitudeManager.logEvent("Main - Profile Card Tapped");
				
				Person person = null;
				
				// adapter rows are offset by one from the list positions
				if (position != 0) {
					// Each row keeps posOfSource, the index of its feed item in the call's data,
					// and that index is used rather than the row position. For example, tapping
					// position 3 reads adapter item 2, then the data entry at that row's
					// posOfSource.
					int posSource = ((GlobalFeedListAdapter.RowDetail) mListAdapter.getItem(position-1)).posOfSource;
					BaseFeedItem item = (BaseFeedItem) mPaginateCallInstance.getData().get(posSource);
					// Only Text and Photo items yield a source_person here; any other type leaves
					// person null, so no profile opens.
					switch (item.type) {
						case Text:
							person = ((TextFeedItem)item).source_person;
							break;
						case Photo:
							person = ((PhotoFeedItem)item).source_person;
							break;
						default:
							break;
					}
					
					if (person != null) {						
				    	Intent intent = new Intent(mFragment.getActivity(), ProfileActivity.class);
				    	// The person is passed through ActivityDataStorage; the intent extra
				    	// carries only the object type.
				    	ActivityDataStorage.saveData(person);
				    	intent.putExtra("intent_extra_human_object_type", Constants.PERSON_TYPE);
				    	mFragment.startActivity(intent);
					}
				}
			}
			
		});
	}
	
	/**
	 * The adapter is cleared and shows progress before the query starts, so old rows are gone
	 * while loading; handleFeedInitEvent turns the progress off.
	 */
	public void initQuery() {
		mListAdapter.clear();
		mListAdapter.enableProgress();
		mPaginateCallInstance.initQuery();
	}
	
	/**
	 * Progress and the pull-to-refresh icon are cleared on both success and error, so a failed
	 * load does not leave the spinner showing.
	 */
	public void handleFeedInitEvent(ApiEvent.FeedInitEvent event) {
		mListAdapter.disableProgress();
		if (!event.hasError()) {
			mListAdapter.loadInitDataToDisplayableItems(mPaginateCallInstance,
					true);
		}
		else {
			Utility.toastStatus(mList, event.getError());
		}
		hidePullToRefreshIcon();
	}
	
	/**
	 * moreCallDone runs whether the page loaded or failed.
	 */
	public void handleFeedMoreEvent(ApiEvent.FeedMoreEvent event) {
		if (!event.hasError()) {
			mListAdapter.addMoreDataToDisplayableItems(mPaginateCallInstance);
		}
		else {
			Utility.toastStatus(mList, event.getError());
		}
		moreCallDone();
	}
	
	/**
	 * A since-id result adds no rows in this handler; it only clears progress, shows any error and
	 * hides the refresh icon.
	 */
	public void handleFeedSinceIdEvent(ApiEvent.FeedSinceIdEvent event) {
		mListAdapter.disableProgress();
		if (event.hasError()) {
			Utility.toastStatus(mList, event.getError());
		}
		hidePullToRefreshIcon();
	}
	
	/**
	 * Unlike the other post handlers, this one has no page-id check. A successful post reruns the
	 * initial query and refreshes the vault.
	 */
	public void handlePostStatusEvent(ApiEvent.PostStatusEvent event) {
		if (!event.hasError()) {
			mPaginateCallInstance.initQuery();
			Utility.refreshVault(mFragment.getActivity());
		}
		else {
			Utility.toastStatus(mList, event.getError());
		}
	}
	
	/**
	 * Events from another page id are ignored. On success the post in the event result is removed
	 * from the adapter.
	 */
	public void handlePostDeleteEvent(ApiEvent.PostDeleteEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			if (!event.hasError()) {
				mListAdapter.removeOnePost(event.getResult());
			}
			else
				Utility.toastStatus(mList, event.getError());
		}
	}
	
	public void handlePostLikeEvent(ApiEvent.PostLikeEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			if (!event.hasError())
				Utility.refreshVault(mFragment.getActivity());
			else
				Utility.toastStatus(mList, event.getError());
		}
	}
	
	/**
	 * A successful dislike needs no list change here; only errors are shown.
	 */
	public void handlePostDislikeEvent(ApiEvent.PostDislikeEvent event) {
		if (event.getPageId() == mFragment.getPageId()) {
			if (event.hasError())
				Utility.toastStatus(mList, event.getError());
		}
	}

}
