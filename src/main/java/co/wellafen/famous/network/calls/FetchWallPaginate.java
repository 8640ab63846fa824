/*
 * Loads one user's wall in pages of 10 and can check whether newer items have appeared. initQuery
 * clears the list, stores the first page, and keeps both its min id, for older pages, and its max
 * id as the since id. queryMore appends the older items after the min id. queryWithSinceId asks
 * for items newer than the since id, and if any exist it reloads everything through initQuery
 * instead of merging them. Each step posts its own init, more or since-id event carrying the page
 * id.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.profilewall.BaseWallItem;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.MyWallRequest;
import co.wellafen.famous.network.packet.response.WallResponse;

public class FetchWallPaginate extends PaginateCall<BaseWallItem> {
    private String mUserId;
    private int mPageId;

    /**
     * Each instance is bound to one user and one page id; the limit of 10 can be changed with
     * setLimit.
     */
    public FetchWallPaginate(String userId, int pageId) {
        mLimit = 10;
        mUserId = userId;
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // Clears the list and resets the more flag before the request, so a failed load leaves an
        // empty wall.
        mData.clear();
        mHasMore = true;

        MyWallRequest packet = new MyWallRequest(mLimit, mUserId);
        JsonCall<WallResponse> call = new JsonCall<>(packet,
                WallResponse.class);
        call.addListener(new JsonCall.RequestListener<WallResponse>() {
            @Override
            public void onSuccess(WallResponse response) {
                mLastUpdateTime = System.currentTimeMillis();
                mData = response.data;
                mMinId = response.pagination.min_id;
                // Only the first page sets the since id, so it marks the newest item of the last
                // full reload; queryMore leaves it unchanged.
                mSinceId = response.pagination.max_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.WallInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.WallInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        // Fetches older items using the min id from the last successful page.
        MyWallRequest packet = new MyWallRequest(mMinId, mLimit, mUserId);
        JsonCall<WallResponse> call = new JsonCall<>(packet,
                WallResponse.class);
        call.addListener(new JsonCall.RequestListener<WallResponse>() {
            @Override
            public void onSuccess(WallResponse response) {
                // The old size becomes the start index of the appended items, for example 10 after
                // one page.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.WallMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.WallMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    /**
     * With no since id, which means no first page has loaded yet, this falls back to initQuery and
     * no since-id event is posted. Otherwise it sends a first-page request with the since id
     * attached.
     */
    @Override
    public void queryWithSinceId() {
        if (mSinceId == null) {
            initQuery();
        } else {
            MyWallRequest packet = new MyWallRequest(mLimit, mUserId);
            packet.setSinceId(mSinceId);
            JsonCall<WallResponse> call = new JsonCall<>(packet,
                    WallResponse.class);
            call.addListener(new JsonCall.RequestListener<WallResponse>() {
                @Override
                public void onSuccess(WallResponse response) {
                    // Any newer items trigger a full reload, and the items in this response are
                    // discarded. The since-id event is posted at once, before that reload
                    // finishes, so listeners get it ahead of the later WallInitEvent.
                    if (response.data.size() != 0) {
                        initQuery();
                    }
                    ApiEvent<Integer> event = new ApiEvent.WallSinceIdEvent();
                    event.setPageId(mPageId);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void onError(String message, BasePacketResponse errorPacket) {
                    // On error nothing is reloaded and the current list stays as it was.
                    ApiEvent<Integer> event = new ApiEvent.WallSinceIdEvent();
                    event.setPageId(mPageId);
                    event.setError(message);
                    BusProvider.getInstance().post(event);
                }
            });
            call.execute();
        }
    }
}
