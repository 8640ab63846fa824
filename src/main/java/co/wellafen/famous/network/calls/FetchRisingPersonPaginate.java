/*
 * Pages through a list of rising people, 20 at a time by default, using one shared instance.
 * initQuery clears the inherited list and replaces it with the first page. queryMore appends the
 * people after the stored min id. Each outcome posts a RisingPerson init or more event carrying
 * the page id, and failures also carry the message. Because the instance is shared, every screen
 * that uses it sees the same list and the last page id that was set.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.RisingPersonRequest;
import co.wellafen.famous.network.packet.response.PeopleArrayResponse;

public class FetchRisingPersonPaginate extends PaginateCall<Person> {
    /**
     * Holds the single shared instance; it stays null until getInstance first runs.
     */
    private static FetchRisingPersonPaginate mInstance;
    private int mPageId;

    public static FetchRisingPersonPaginate getInstance() {
        if (mInstance == null) {
            mInstance = new FetchRisingPersonPaginate();
            // The default limit is applied once, at creation, so a setLimit call persists for all
            // later users.
            mInstance.mLimit = 20;
        }
        return mInstance;
    }

    // Prevent Instantiation
    private FetchRisingPersonPaginate() {
    }

    /**
     * The page id only labels outgoing events, and the most recent value applies to every pending
     * and future request.
     */
    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // The list is cleared before the request, so a failed load leaves no stale entries.
        mData.clear();
        mHasMore = true;

        RisingPersonRequest packet = new RisingPersonRequest(mLimit);
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(packet,
                PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
            @Override
            public void onSuccess(PeopleArrayResponse response) {
                // Only full reloads refresh the timestamp used by isDataExpired.
                mLastUpdateTime = System.currentTimeMillis();
                mData = response.data;
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.RisingPersonInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.RisingPersonInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        // Requests the page after the min id saved by the last success.
        RisingPersonRequest packet = new RisingPersonRequest(mMinId, mLimit);
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(packet,
                PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
            @Override
            public void onSuccess(PeopleArrayResponse response) {
                // The size before appending is the start index of the new items, for example 20
                // after one page.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.RisingPersonMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.RisingPersonMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }
}
