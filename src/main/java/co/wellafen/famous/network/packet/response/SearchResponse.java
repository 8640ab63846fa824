/*
 * A response shape whose data is a list of Person; unlike PeopleArrayResponse, it has no
 * pagination base.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Person;

import java.util.ArrayList;

public class SearchResponse extends BasePacketResponse {
    public ArrayList<Person> data;
}
