/*
 * A response shape whose data is a list of Person, and it is not paginated.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Person;

import java.util.ArrayList;

public class RecentBumpedFavesResponse extends BasePacketResponse {
    public ArrayList<Person> data;
}
