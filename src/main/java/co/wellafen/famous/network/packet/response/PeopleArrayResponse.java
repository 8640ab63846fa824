/*
 * A paginated response shape whose data field is a list of Person records.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.Person;

import java.util.ArrayList;

public class PeopleArrayResponse extends BasePaginatePacketResponse {
    public ArrayList<Person> data;
}
