/*
 * Response envelope that adds a pagination block beside the inherited meta.
 */
package co.wellafen.famous.network;

import co.wellafen.famous.network.data.Pagination;

public class BasePaginatePacketResponse extends BasePacketResponse {

    public Pagination pagination;
}
