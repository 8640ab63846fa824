/*
 * A response shape for an unfave: data holds fave as a Person and you as a Me, whereas
 * BlockResponse and UnblockResponse type you as Person.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.Person;

public class UnFaveResponse extends BasePacketResponse{
    public static class UnFaveResponseData {
        public Person fave;
        public Me you;
    }

    public UnFaveResponseData data;
}
