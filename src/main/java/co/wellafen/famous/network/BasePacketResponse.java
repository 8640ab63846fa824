/*
 * Response envelope holding meta; getMetaCode returns 1000 when meta is absent.
 */
package co.wellafen.famous.network;

import co.wellafen.famous.network.data.Meta;

public class BasePacketResponse {

    public Meta meta;

    public int getMetaCode() {
        return meta != null ? meta.code : 1000;
    }
}
