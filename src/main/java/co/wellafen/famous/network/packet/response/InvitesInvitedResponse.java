/*
 * A paginated response shape, but data is a single InvitesInvitedData object rather than a list.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.InvitesInvitedData;

public class InvitesInvitedResponse extends BasePaginatePacketResponse {
    public InvitesInvitedData data;
}
