/*
 * Holds the paginated list of friends to invite, 20 per request, fetched from a url given to
 * getInstance. getInstance keeps a single static instance and replaces it whenever a different
 * page id is requested. initQuery loads the first page and stores two ids: the min id, which
 * queryMore uses to append further entries, and the max id, which queryWithSinceId uses to check
 * for newer ones. All three queries post friends-to-invite events on the BusProvider bus, carrying
 * the instance's page id and any error.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.InviteListRequest;
import co.wellafen.famous.network.packet.response.InviteTwitterResponse;

public class FetchFriendsToInvitePaginate extends PaginateCall<InviteTwitterData> {
	
	/**
	 * Each instance tags its events with its own page id. The url is static, so it is shared by
	 * whichever instance exists.
	 */
	private int mPageId;
	
	private static String mRequestUrl;
	
	private static FetchFriendsToInvitePaginate mInstance = null;
	
	public static FetchFriendsToInvitePaginate getInstance(int pageId, String requestUrl) {
		// A call with the same page id returns the existing instance unchanged, whatever url is
		// passed. For example, getInstance(1, a) followed by getInstance(1, b) keeps requesting a,
		// while getInstance(2, b) builds a new instance and switches the shared url to b.
		if (mInstance == null || mInstance.mPageId != pageId) {
			mInstance = new FetchFriendsToInvitePaginate(requestUrl);
			mInstance.mLimit = 20;
			mInstance.mPageId = pageId;
		}
		
		return mInstance;
	}
	
	private FetchFriendsToInvitePaginate(String requestUrl) {
		mRequestUrl = requestUrl;
	}
	
	public void setPageId(int pageId) {
		mPageId = pageId;
	}
	
	@Override
	public void initQuery() {
		// clear previous contents
		mData.clear();
		mHasMore = true;
		
		InviteListRequest request = new InviteListRequest(mRequestUrl, mLimit);
		JsonCall<InviteTwitterResponse> call = new JsonCall<>(request,
				InviteTwitterResponse.class);
		call.addListener(new JsonCall.RequestListener<InviteTwitterResponse>() {
			
			@Override
			public void onSuccess(InviteTwitterResponse response) {
				// update last update time
				mLastUpdateTime = System.currentTimeMillis();
				
				// add data
				mData = response.data;
				// set min id for "Load more"
				mMinId = response.pagination.min_id;
				// The max id of the first page is kept as the since id for queryWithSinceId;
				// queryMore leaves it unchanged.
				mSinceId = response.pagination.max_id;
				// set "has more" flag
				mHasMore = response.pagination.more;

                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
			}

			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteInitEvent();
                event.setPageId(mPageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
	
	@Override
	public void queryMore() {
		// Continues from the min id of the previous response, using the shared url and the limit
		// of 20.
		InviteListRequest request = new InviteListRequest(mRequestUrl, mMinId, mLimit);
		JsonCall<InviteTwitterResponse> call = new JsonCall<>(request,
                InviteTwitterResponse.class);
		call.addListener(new JsonCall.RequestListener<InviteTwitterResponse>() {
			
			@Override
			public void onSuccess(InviteTwitterResponse response) {
				mLatestIndexFrom = mData.size();
				// add data
				mData.addAll(response.data);
				// set min id for next "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;

                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteMoreEvent();
                event.setPageId(mPageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
	
	@Override
	public void queryWithSinceId() {
		// With no since id stored yet, falls back to a full first-page load.
		if (mSinceId == null) {
			initQuery();
			return;
		}

		// Same url and limit as the first-page request, with the since id added so the server can
		// report entries after it.
		InviteListRequest request = new InviteListRequest(mRequestUrl, mLimit);
		request.setSinceId(mSinceId);
		JsonCall<InviteTwitterResponse> call = new JsonCall<>(request,
                InviteTwitterResponse.class);
		call.addListener(new JsonCall.RequestListener<InviteTwitterResponse>() {
			
			@Override
			public void onSuccess(InviteTwitterResponse response) {
				// Any non-empty answer triggers a complete reload through initQuery rather than
				// merging the entries it returned; an empty answer leaves the list as it is.
				if (response.data.size() != 0) {
					// there is newer data
					initQuery();
				}

                // Posted whether or not a reload was started; a reload reports separately through
                // its own init event.
                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteSinceIdEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

                ApiEvent<Integer> event = new ApiEvent.FriendsToInviteSinceIdEvent();
                event.setPageId(mPageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
}
