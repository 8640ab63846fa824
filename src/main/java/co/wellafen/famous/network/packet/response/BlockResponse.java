/*
 * A response shape for a block: data holds two Person records, named blocked and you.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Person;

public class BlockResponse extends BasePacketResponse {
    public static class BlockData {
        public Person blocked;
        public Person you;
    }

    public BlockData data;
}
