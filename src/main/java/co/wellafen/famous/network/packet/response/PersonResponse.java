/*
 * A response shape whose data field holds one Person.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Person;

public class PersonResponse extends BasePacketResponse {
    public Person data;
}
