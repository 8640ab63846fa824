/*
 * A paginated response shape whose data field is a list of PersonWithDuration entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.PersonWithDuration;

import java.util.ArrayList;

public class PersonLeaderBoardResponse extends BasePaginatePacketResponse {
    public ArrayList<PersonWithDuration> data;
}
