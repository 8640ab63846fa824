/*
 * A response shape whose single data field holds a FaveResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.FaveResponseData;

public class FaveResponse extends BasePacketResponse {
    public FaveResponseData data;
}
