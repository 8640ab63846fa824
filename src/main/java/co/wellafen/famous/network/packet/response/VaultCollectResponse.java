/*
 * A response shape whose data field holds a VaultCollectDetail object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.VaultCollectDetail;

public class VaultCollectResponse extends BasePacketResponse {
    public VaultCollectDetail data;
}
