/*
 * A response shape whose single data field holds a HarvestResponseData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.HarvestResponseData;

public class HarvestResponse extends BasePacketResponse {
    public HarvestResponseData data;
}
