/*
 * Loads the notification list from the server one page at a time and reports each result on the
 * shared event bus. A single shared instance holds the accumulated list, the cursor and the
 * timestamp inherited from PaginateCall. initQuery clears the list and fetches the first page.
 * queryMore fetches the page after the stored min id and appends it. Every success or failure
 * posts an init or more event that carries the page id, and listeners then read the list through
 * the inherited getters. queryMore depends on the min id stored by an earlier successful page, so
 * initQuery has to succeed first.
 */
package co.wellafen.famous.network.calls;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.notification.BaseNotificationItem;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.packet.request.NotificationsRequest;
import co.wellafen.famous.network.packet.response.NotificationsResponse;

public class FetchNotificationsPaginate extends PaginateCall<BaseNotificationItem> {
    private static FetchNotificationsPaginate mInstance = null;
    private int mPageId;

    /**
     * Creates the instance on first use and returns that same object afterwards, so every caller
     * shares one list, one cursor and one page id.
     */
    public static FetchNotificationsPaginate getInstance() {
        if (mInstance == null) {
            mInstance = new FetchNotificationsPaginate();
            // The limit is set only when the instance is created, so a later setLimit call stays
            // in effect for every later caller of getInstance.
            mInstance.mLimit = 20;
        }
        return mInstance;
    }

    // Prevent Instantiation
    private FetchNotificationsPaginate() {
    }

    /**
     * The page id is only copied into posted events so listeners can tell whose request finished;
     * because the instance is shared, events carry whatever value was set last.
     */
    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    @Override
    public void initQuery() {
        // Clearing first empties the visible list at once; on error it stays empty.
        mData.clear();
        mHasMore = true;

        NotificationsRequest packet = new NotificationsRequest(mLimit);
        JsonCall<NotificationsResponse> call = new JsonCall<>(packet,
                NotificationsResponse.class);
        call.addListener(new JsonCall.RequestListener<NotificationsResponse>() {
            @Override
            public void onSuccess(NotificationsResponse response) {
                // Only a successful first page refreshes the timestamp, so isDataExpired measures
                // the time since the last full reload, not since the last appended page.
                mLastUpdateTime = System.currentTimeMillis();
                // The list object is replaced rather than filled, so a reference taken earlier
                // from getData still points at the old, cleared list.
                mData = response.data;
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.NotificationsInitEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.NotificationsInitEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    @Override
    public void queryMore() {
        NotificationsRequest packet = new NotificationsRequest(mMinId, mLimit);
        JsonCall<NotificationsResponse> call = new JsonCall<>(packet,
                NotificationsResponse.class);
        call.addListener(new JsonCall.RequestListener<NotificationsResponse>() {
            @Override
            public void onSuccess(NotificationsResponse response) {
                // Marks where the new items begin: with 20 items held and 20 more arriving, the
                // start index is 20, so a view can insert only that range.
                mLatestIndexFrom = mData.size();
                mData.addAll(response.data);
                mMinId = response.pagination.min_id;
                mHasMore = response.pagination.more;
                ApiEvent<Integer> event = new ApiEvent.NotificationsMoreEvent();
                event.setPageId(mPageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String message, BasePacketResponse errorPacket) {
                ApiEvent<Integer> event = new ApiEvent.NotificationsMoreEvent();
                event.setPageId(mPageId);
                event.setError(message);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }
}
