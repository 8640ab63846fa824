/*
 * A response shape whose data field holds a Me object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Me;

public class MeResponse extends BasePacketResponse {
    public Me data;
}
