/*
 * A response shape whose data field holds a SignupResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.SignupResponseData;

public class SignupResponse extends BasePacketResponse {
    public SignupResponseData data;
}
