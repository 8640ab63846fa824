/*
 * Drives the global feed through one shared instance that asks for 10 items per request. initQuery
 * replaces the feed with the first page and stores two ids: the min id, which queryMore uses to
 * append further pages, and the max id, which queryWithSinceId uses to check for newer items and
 * reload when any exist. Outcomes go to the BusProvider bus as feed init, more or since-id events.
 * Unlike the people lists, these events carry no page id, only an error when a request fails.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.feeds.BaseFeedItem;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.GlobalFeedRequest;
import co.wellafen.famous.network.packet.response.FeedsResponse;

public class FetchGlobalFeedPaginate extends PaginateCall<BaseFeedItem> {
	
	private static FetchGlobalFeedPaginate mInstance = null;
	
	public static FetchGlobalFeedPaginate getInstance() {
		if (mInstance == null) {
			mInstance = new FetchGlobalFeedPaginate();
			// The limit is set only when the instance is first created, so later getInstance calls
			// never reset it.
			mInstance.mLimit = 10;
		}

		return mInstance;
	}

	private FetchGlobalFeedPaginate() {}

	@Override
	public void initQuery() {
		// clear previous contents
		mData.clear();
		mHasMore = true;

        GlobalFeedRequest request = new GlobalFeedRequest(mLimit);
		JsonCall<FeedsResponse> call = new JsonCall<>(request,
                FeedsResponse.class);
		call.addListener(new JsonCall.RequestListener<FeedsResponse>() {
			
			@Override
			public void onSuccess(FeedsResponse response) {
				// update last update time
				mLastUpdateTime = System.currentTimeMillis();

				// add data
				mData = response.data;
				// set min id for "Load more"
				mMinId = response.pagination.min_id;
				// Kept as the reference for queryWithSinceId; in this class only a successful
				// initQuery updates it.
				mSinceId = response.pagination.max_id;
				// set "has more" flag
				mHasMore = response.pagination.more;

				BusProvider.getInstance().post(new ApiEvent.FeedInitEvent());
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

				BusProvider.getInstance().post(new ApiEvent.FeedInitEvent().setError(error));
			}
		});
		call.execute();
	}
	
	@Override
	public void queryMore() {
        // Sends the min id from the last response as the cursor, so each call continues where the
        // previous response ended.
        GlobalFeedRequest request = new GlobalFeedRequest(mMinId, mLimit);
		JsonCall<FeedsResponse> call = new JsonCall<>(request,
                FeedsResponse.class);
		call.addListener(new JsonCall.RequestListener<FeedsResponse>() {
			
			@Override
			public void onSuccess(FeedsResponse response) {
				// Start index of the newly appended items; for example, 10 after one full page has
				// been loaded.
				mLatestIndexFrom = mData.size();
				// add data
				mData.addAll(response.data);
                // set min id for next "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;

				BusProvider.getInstance().post(new ApiEvent.FeedMoreEvent());
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

				BusProvider.getInstance().post(new ApiEvent.FeedMoreEvent().setError(error));
			}
		});
		call.execute();
	}

	@Override
	public void queryWithSinceId() {
		// With no since id yet, does a full first load instead.
		if (mSinceId == null) {
			initQuery();
			return;
		}

        GlobalFeedRequest request = new GlobalFeedRequest(mLimit);
		request.setSinceId(mSinceId);
		JsonCall<FeedsResponse> call = new JsonCall<>(request,
                FeedsResponse.class);
		call.addListener(new JsonCall.RequestListener<FeedsResponse>() {
			
			@Override
			public void onSuccess(FeedsResponse response) {
				// A non-empty response triggers a full reload through initQuery rather than
				// inserting the items; the since-id event below is posted either way.
				if (response.data.size() != 0) {
					// there is newer data
					initQuery();
				}

				BusProvider.getInstance().post(new ApiEvent.FeedSinceIdEvent());
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {

				BusProvider.getInstance().post(new ApiEvent.FeedSinceIdEvent().setError(error));
			}
		});
		call.execute();
	}
}
