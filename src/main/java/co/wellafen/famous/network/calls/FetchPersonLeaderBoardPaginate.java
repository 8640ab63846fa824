/*
 * Pages through a leaderboard of people with durations for one user id and posts init and more
 * events on the bus. LeaderBoardPaginateStore caches one instance per user and page id. The store
 * expires an instance by resetting its inherited timestamp, and a later successful initQuery sets
 * the timestamp again. initQuery clears the list and replaces it with the first page. queryMore
 * appends the page after the stored min id and records where the new items start.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.PersonWithDuration;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.PersonLeaderBoardRequest;
import co.wellafen.famous.network.packet.response.PersonLeaderBoardResponse;

public class FetchPersonLeaderBoardPaginate extends PaginateCall<PersonWithDuration> {
    private String mUserId;
    private int mPageId;

    public FetchPersonLeaderBoardPaginate(String userId, int pageId) {
        mLimit = 30;
        mUserId = userId;
        mPageId = pageId;
    }

    /**
     * Changes only the page id echoed in events, not the store key under which this instance was
     * cached, so events can carry a page id that differs from that key.
     */
    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // Clears the list before the request, so failed initial loads leave it empty.
        mData.clear();
        mHasMore = true;

        PersonLeaderBoardRequest packet = new PersonLeaderBoardRequest(mLimit, mUserId);
        JsonCall<PersonLeaderBoardResponse> call = new JsonCall<>(packet,
                PersonLeaderBoardResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonLeaderBoardResponse>() {
            @Override
            public void onSuccess(PersonLeaderBoardResponse response) {
                // Setting the timestamp here undoes the store's setDataExpired; until a first page
                // succeeds, isDataExpired keeps reporting stale.
                mLastUpdateTime = System.currentTimeMillis();
                mData = response.data;
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.PersonLeaderBoardInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                // Errors leave the list and cursor untouched and only post the message.
                ApiEvent<Integer> event = new ApiEvent.PersonLeaderBoardInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        // Uses the min id stored by the previous successful page as the cursor.
        PersonLeaderBoardRequest packet = new PersonLeaderBoardRequest(mMinId, mLimit, mUserId);
        JsonCall<PersonLeaderBoardResponse> call = new JsonCall<>(packet,
                PersonLeaderBoardResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonLeaderBoardResponse>() {
            @Override
            public void onSuccess(PersonLeaderBoardResponse response) {
                // The old size becomes the start index of the appended range, for example 30 after
                // the first page.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.PersonLeaderBoardMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.PersonLeaderBoardMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }
}
