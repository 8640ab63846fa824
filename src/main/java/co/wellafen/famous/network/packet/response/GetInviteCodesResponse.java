/*
 * A response shape whose data field is a plain array of InviteCodeData rather than an ArrayList.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.InviteCodeData;

public class GetInviteCodesResponse extends BasePacketResponse {
    public InviteCodeData[] data;
}
