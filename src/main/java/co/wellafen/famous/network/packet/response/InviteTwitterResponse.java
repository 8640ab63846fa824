/*
 * A paginated response shape whose data field is a list of InviteTwitterData entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.InviteTwitterData;

import java.util.ArrayList;

public class InviteTwitterResponse extends BasePaginatePacketResponse {
    public ArrayList<InviteTwitterData> data;
}
