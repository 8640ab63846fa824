/*
 * A paginated response shape whose data field is a list of BaseActivityItem; everything else comes
 * from BasePaginatePacketResponse.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.activity.BaseActivityItem;

import java.util.ArrayList;

public class ActivityResponse extends BasePaginatePacketResponse {
    public ArrayList<BaseActivityItem> data;
}
