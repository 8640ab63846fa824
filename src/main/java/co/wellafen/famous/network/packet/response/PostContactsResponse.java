/*
 * A response shape whose data field holds a Contacts object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.Contacts;

public class PostContactsResponse extends BasePacketResponse {
    public Contacts data;
}
