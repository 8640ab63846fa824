/*
 * Loads one user's photos ten at a time and posts init and more events with the page id on the
 * bus. PersonPhotosPaginateStore caches one instance per user and page id, so the loaded images
 * and the cursor persist between uses. initQuery clears the inherited list and replaces it with
 * the first page. queryMore appends the images after the stored min id. Only a successful first
 * page updates the timestamp that isDataExpired checks.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.Image;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.PersonPhotosRequest;
import co.wellafen.famous.network.packet.response.PersonPhotosResponse;

public class FetchPersonPhotosPaginate extends PaginateCall<Image> {
    private String mUserId;
    private int mPageId;

    public FetchPersonPhotosPaginate(String userId, int pageId) {
        // The constructor sets a default of 10 per page; setLimit can change it before the next
        // request.
        mLimit = 10;
        mUserId = userId;
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // Emptying the list here means it stays empty if the first-page request fails.
        mData.clear();
        mHasMore = true;

        PersonPhotosRequest packet = new PersonPhotosRequest(mLimit, mUserId);
        JsonCall<PersonPhotosResponse> call = new JsonCall<>(packet,
                PersonPhotosResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonPhotosResponse>() {
            @Override
            public void onSuccess(PersonPhotosResponse response) {
                mLastUpdateTime = System.currentTimeMillis();
                // Replaces the list object, so references taken earlier from getData no longer see
                // the current data.
                mData = response.data;
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.PersonPhotosInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.PersonPhotosInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        // Depends on the min id saved by the last successful page, so initQuery has to succeed
        // first.
        PersonPhotosRequest packet = new PersonPhotosRequest(mMinId, mLimit, mUserId);
        JsonCall<PersonPhotosResponse> call = new JsonCall<>(packet,
                PersonPhotosResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonPhotosResponse>() {
            @Override
            public void onSuccess(PersonPhotosResponse response) {
                // Records where appended images start: with 10 held and 10 arriving, the start
                // index is 10.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.PersonPhotosMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                // On failure the list and cursor keep their values; only the error message reaches
                // listeners.
                ApiEvent<Integer> event = new ApiEvent.PersonPhotosMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }
}
