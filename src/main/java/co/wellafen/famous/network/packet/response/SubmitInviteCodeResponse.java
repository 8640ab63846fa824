/*
 * A response shape whose data field holds a SubmitInviteCodeResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.SubmitInviteCodeResponseData;

public class SubmitInviteCodeResponse extends BasePacketResponse {
    public SubmitInviteCodeResponseData data;
}
