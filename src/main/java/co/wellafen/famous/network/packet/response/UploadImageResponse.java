/*
 * A response shape whose data field holds an ImageAndMe object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.ImageAndMe;

public class UploadImageResponse extends BasePacketResponse {
    public ImageAndMe data;
}
