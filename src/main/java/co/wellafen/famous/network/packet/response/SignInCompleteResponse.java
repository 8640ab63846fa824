/*
 * A response shape whose data field holds a SignInCompleteResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.SignInCompleteResponseData;

public class SignInCompleteResponse extends BasePacketResponse {
    public SignInCompleteResponseData data;
}
