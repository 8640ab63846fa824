/*
 * A paginated response shape whose data field is a list of BaseNotificationItem entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.notification.BaseNotificationItem;

import java.util.ArrayList;

public class NotificationsResponse extends BasePaginatePacketResponse {
    public ArrayList<BaseNotificationItem> data;
}
