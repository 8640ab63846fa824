/*
 * Loads one user's faves, a list of people, in pages of 30 and reports progress on the event bus.
 * Each instance is bound at construction to one user id and one page id. initQuery clears the
 * inherited list, fetches the first page and sorts it before storing it. queryMore fetches from
 * the stored min id and appends the results without sorting. Both methods post GetPets init or
 * more events that carry the page id, and on failure the event also carries the error message.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.PersonFavesRequest;
import co.wellafen.famous.network.packet.response.PeopleArrayResponse;
import co.wellafen.famous.utils.Heartbeat;

import java.util.Collections;
import java.util.Comparator;

public class FetchPersonFavesPaginate extends PaginateCall<Person> {
    private String mUserId;
    private int mPageId;

    public FetchPersonFavesPaginate(String userId, int pageId) {
        mLimit = 30;
        mUserId = userId;
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // Resets the list and the more flag before the request, so a failed first load leaves an
        // empty list.
        mData.clear();
        mHasMore = true;

        PersonFavesRequest packet = new PersonFavesRequest(mLimit, mUserId);
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(packet,
                PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
            @Override
            public void onSuccess(PeopleArrayResponse response) {
                mLastUpdateTime = System.currentTimeMillis();

                // sort the first page by time-decayed price, highest first
                Collections.sort(response.data, new Comparator<Person>() {
                    @Override
                    public int compare(Person lhs, Person rhs) {
                        // Prices are computed inside the comparator, so each person's time-decayed
                        // price is recalculated on every comparison during the sort.
                        long lhsPrice = Heartbeat.getTimeDecayPriceInLong(lhs);
                        long rhsPrice = Heartbeat.getTimeDecayPriceInLong(rhs);
                        // Returns -1 when lhs has the higher price, so higher prices come first:
                        // 500 against 300 gives -1 and 500 sorts ahead. Equal prices give 0, and
                        // because Collections.sort is stable, ties keep the server's order.
                        return lhsPrice == rhsPrice ? 0 : lhsPrice < rhsPrice ? 1 : -1;
                    }
                });

                // Only this first page is sorted. Pages added later by queryMore keep the server's
                // order, so the whole list is ordered only within its first page.
                mData = response.data;
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.GetPetsInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.GetPetsInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        // Sends the min id from the last successful page as the cursor for the next page.
        PersonFavesRequest packet = new PersonFavesRequest(mMinId, mLimit, mUserId);
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(packet,
                PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>() {
            @Override
            public void onSuccess(PeopleArrayResponse response) {
                // Items already held, for example 30, become the start index, so listeners refresh
                // only the appended range.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.GetPetsMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.GetPetsMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }
}
