/*
 * Keeps one paginated people list per request url in a static table, fetching 20 people per
 * request. getInstance returns or creates the instance for a url and records that url as the
 * current one, which getCurrentDisplayedInstance later looks up. initQuery loads the first page
 * and queryMore appends the next one using the stored min id. Both keep mPersonMap, from person id
 * to list index, in step with mData, so updateSingleItem can replace a person in place. Results
 * and errors are posted on the BusProvider bus as explore-people events tagged with the page id.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.ExplorePeopleRequest;
import co.wellafen.famous.network.packet.response.PeopleArrayResponse;

import java.util.HashMap;

public class FetchExplorePeoplePaginate extends PaginateCall<Person> {
	
	private static HashMap<String, FetchExplorePeoplePaginate> mTable = new HashMap<>();
	
	/**
	 * Overwritten on every getInstance call, so it names the url most recently passed there.
	 */
	private static String mCurrentDisplayedRequestUrl = null;
	
	private int mPageId;
	
	/**
	 * Maps a person id to that person's position in mData; it is rebuilt from index 0 on init and
	 * extended from mLatestIndexFrom on each append.
	 */
	private HashMap<String, Integer> mPersonMap = new HashMap<>();
	
	private String mRequestUrl;
	
	public static FetchExplorePeoplePaginate getInstance(String requestUrl) {
		FetchExplorePeoplePaginate instance = mTable.get(requestUrl);
		if (instance == null) {
			instance = new FetchExplorePeoplePaginate(requestUrl);
			mTable.put(requestUrl, instance);
		}
		
		mCurrentDisplayedRequestUrl = requestUrl;
		
		return instance;
	}
	
	public static FetchExplorePeoplePaginate getCurrentDisplayedInstance() {
		// Returns null until getInstance has been called at least once.
		return mCurrentDisplayedRequestUrl != null ? mTable.get(mCurrentDisplayedRequestUrl) : null;
	}
	
	private FetchExplorePeoplePaginate(String requestUrl) {
		mRequestUrl = requestUrl;
		mLimit = 20;
	}
	
	public void setPageId(int pageId) {
		mPageId = pageId;
	}
	
	public void updateSingleItem(Person newPerson) {
		// A person who is not in the loaded pages is ignored; if an id appeared twice, the later
		// index wins because its map entry was overwritten.
		Integer index = mPersonMap.get(newPerson.id);
		if (index == null) {
			return;
		}
		
		mData.set(index, newPerson);
	}
	
	@Override
	public void initQuery() {
		// clear previous contents
		mData.clear();
		// Cleared together with mData so the map and the list start empty together.
		mPersonMap.clear();
		mHasMore = true;
		
		ExplorePeopleRequest request = new ExplorePeopleRequest(mRequestUrl, mLimit);
		JsonCall<PeopleArrayResponse> call = new JsonCall<>(request,
				PeopleArrayResponse.class);
		call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
			
			@Override
			public void onSuccess(PeopleArrayResponse response) {
				
				mData = response.data;
				
				// Indexes the first page by position; for example, ids a, b and c map to 0, 1 and
				// 2.
				for (int i = 0; i < mData.size(); i++) {
					Person p = mData.get(i);
					mPersonMap.put(p.id, i);
				}
				
				// set min id for "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;
				
				ApiEvent<Integer> event = new ApiEvent.ExplorePeopleInitEvent();
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.ExplorePeopleInitEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
	
	@Override
	public void queryMore() {
		ExplorePeopleRequest request = new ExplorePeopleRequest(mRequestUrl, mMinId, mLimit);
		JsonCall<PeopleArrayResponse> call = new JsonCall<>(request,
				PeopleArrayResponse.class);
		call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
			
			@Override
			public void onSuccess(PeopleArrayResponse response) {
				mLatestIndexFrom = mData.size();
				// add data
				mData.addAll(response.data);
				
				// Only the newly appended range is indexed: with 20 loaded and 20 received,
				// indices 20 to 39 are added.
				for (int i = mLatestIndexFrom; i < mData.size(); i++) {
					Person p = mData.get(i);
					mPersonMap.put(p.id, i);
				}
				
				// set min id for next "Load more"
				mMinId = response.pagination.min_id;
				// set "has more" flag
				mHasMore = response.pagination.more;
				
				ApiEvent<Integer> event = new ApiEvent.ExplorePeopleMoreEvent();
				event.setPageId(mPageId);
				BusProvider.getInstance().post(event);
			}
			
			@Override
			public void onError(String error,
					BasePacketResponse packetResponse) {
				ApiEvent<Integer> event = new ApiEvent.ExplorePeopleMoreEvent();
				event.setPageId(mPageId);
				event.setError(error);
				BusProvider.getInstance().post(event);
			}
		});
		call.execute();
	}
}
