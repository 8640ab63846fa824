/*
 * A response shape for an unblock: data holds two Person records, named unblocked and you,
 * mirroring BlockResponse.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Person;

public class UnblockResponse extends BasePacketResponse{
    public static class UnblockData {
        public Person unblocked;
        public Person you;
    }

    public UnblockData data;
}
