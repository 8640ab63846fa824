/*
 * A paginated response shape whose data field is a list of Image entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.Image;

import java.util.ArrayList;

public class PersonPhotosResponse extends BasePaginatePacketResponse {
    public ArrayList<Image> data;
}
