/*
 * Drives the new-people list through one shared instance that asks for 10 people per request.
 * initQuery clears the list and requests the first page; on success it replaces the data, records
 * the update time and keeps the min id and "more" flag. queryMore then sends that min id to fetch
 * the next page and appends it. Success and failure of both are posted on the BusProvider bus as
 * new-people init or more events, tagged with the page id from setPageId.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.NewPeopleRequest;
import co.wellafen.famous.network.packet.response.PeopleArrayResponse;

public class FetchNewPeoplePaginate extends PaginateCall<Person> {
	
	private static FetchNewPeoplePaginate mInstance = null;
	
	/**
	 * getInstance does not reset this field, so it keeps the last value passed to setPageId; it is
	 * read when a response arrives, not when the request is sent.
	 */
	private int mPageId;
	
	public static FetchNewPeoplePaginate getInstance() {
		if (mInstance == null) {
			mInstance = new FetchNewPeoplePaginate();
			mInstance.mLimit = 10;
		}
		
		return mInstance;
	}
	
	private FetchNewPeoplePaginate() {}
	
	public void setPageId(int pageId) {
		mPageId = pageId;
	}
	
	@Override
	public void initQuery() {
		// clear previous contents
		mData.clear();
		// Stays true until the first response replaces it with the server's flag.
		mHasMore = true;
		
		NewPeopleRequest request = new NewPeopleRequest(mLimit);
		JsonCall<PeopleArrayResponse> call = new JsonCall<>(request,
                PeopleArrayResponse.class);
		call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
			
			@Override
			public void onSuccess(PeopleArrayResponse response) {
				// update last update time
				mLastUpdateTime = System.currentTimeMillis();
				
				// add data
				mData = response.data;
				// set min id for "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;
				
				ApiEvent<Integer> event = new ApiEvent.NewPeopleInitEvent();
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}

			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.NewPeopleInitEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
	
	@Override
	public void queryMore() {
		// Uses the cursor from the previous response; the limit stays 10.
		NewPeopleRequest request = new NewPeopleRequest(mMinId, mLimit);
		JsonCall<PeopleArrayResponse> call = new JsonCall<>(request,
                PeopleArrayResponse.class);
		call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {

			@Override
			public void onSuccess(PeopleArrayResponse response) {
				// Records the first new index: 10 loaded plus 10 received gives mLatestIndexFrom
				// 10, with the new items at indices 10 to 19.
				mLatestIndexFrom = mData.size();
                // add data
				mData.addAll(response.data);
				// set min id for next "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;

				ApiEvent<Integer> event = new ApiEvent.NewPeopleMoreEvent();
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.NewPeopleMoreEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}

}
