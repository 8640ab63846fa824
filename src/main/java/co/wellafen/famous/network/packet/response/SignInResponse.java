/*
 * A response shape whose data field holds a SignInResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.SignInResponseData;

public class SignInResponse extends BasePacketResponse {
    public SignInResponseData data;
}
