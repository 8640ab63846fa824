/*
 * A paginated response shape whose data field is a list of BaseWallItem entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.profilewall.BaseWallItem;

import java.util.ArrayList;

public class WallResponse extends BasePaginatePacketResponse {
    public ArrayList<BaseWallItem> data;
}
