/*
 * Drives a paginated activity list through one shared instance that asks for 10 items per request.
 * initQuery resets the inherited list and requests the first page; on success it replaces the data
 * and stores the min id and "more" flag. queryMore then sends that min id to fetch the next page
 * and appends it. Each outcome, success or error, is posted on the BusProvider bus as an activity
 * init or more event, tagged with the page id set through setPageId.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.activity.BaseActivityItem;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.ActivityRequest;
import co.wellafen.famous.network.packet.response.ActivityResponse;

public class FetchActivityPaginate extends PaginateCall<BaseActivityItem> {
	
	/**
	 * Created lazily by getInstance; the private constructor keeps it the only instance.
	 */
	private static FetchActivityPaginate mInstance = null;
	
	private int mPageId;
	
	public static FetchActivityPaginate getInstance() {
		if (mInstance == null) {
			mInstance = new FetchActivityPaginate();
			mInstance.mLimit = 10;
		}
		
		return mInstance;
	}
	
	private FetchActivityPaginate() {}
	
	public void setPageId(int pageId) {
		mPageId = pageId;
	}
	
	@Override
	public void initQuery() {
		// clear previous contents
		mData.clear();
		// Stays true until a response replaces it with the server's pagination flag.
		mHasMore = true;
		
		ActivityRequest request = new ActivityRequest(mLimit);
		JsonCall<ActivityResponse> call = new JsonCall<>(request,
				ActivityResponse.class);
		call.addListener(new JsonCall.RequestListener<ActivityResponse>() {
			
			@Override
			public void onSuccess(ActivityResponse response) {
				// update last update time
				mLastUpdateTime = System.currentTimeMillis();
				
				// add data
				mData = response.data;
				// set min id for "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;
				
				ApiEvent<Integer> event = new ApiEvent.ActivityInitEvent();
				// mPageId is read when the response arrives, so a setPageId call made while the
				// request is pending tags this event with the new value.
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.ActivityInitEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
	
	@Override
	public void queryMore() {
		// Uses the min id from the last successful response as the cursor; if no init has
		// succeeded yet, mMinId still holds whatever value it started with.
		ActivityRequest request = new ActivityRequest(mMinId, mLimit);
		JsonCall<ActivityResponse> call = new JsonCall<>(request,
				ActivityResponse.class);
		call.addListener(new JsonCall.RequestListener<ActivityResponse>() {
			
			@Override
			public void onSuccess(ActivityResponse response) {
				// Records where the appended items begin: with 10 items loaded and 10 more
				// received, mLatestIndexFrom is 10 and the new items sit at indices 10 to 19.
				mLatestIndexFrom = mData.size();
				// add data
				mData.addAll(response.data);
				
				// set min id for next "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;
				
				ApiEvent<Integer> event = new ApiEvent.ActivityMoreEvent();
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.ActivityMoreEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
}
