/*
 * A response shape whose data field holds a VaultDetail object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.VaultDetail;

public class VaultResponse extends BasePacketResponse {
    public VaultDetail data;
}
