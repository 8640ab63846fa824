/*
 * A response shape whose single data field holds an ExploreStructureData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.ExploreStructureData;

public class ExploreStructureResponse extends BasePacketResponse {
    public ExploreStructureData data;
}
