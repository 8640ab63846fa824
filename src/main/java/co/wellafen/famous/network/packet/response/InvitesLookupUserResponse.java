/*
 * A paginated response shape whose data is a single InviteTwitterData object, not a list.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.InviteTwitterData;

public class InvitesLookupUserResponse extends BasePaginatePacketResponse {
    public InviteTwitterData data;
}
