/*
 * A response shape whose single data field holds an AppConfigData object.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.AppConfigData;

public class AppConfigResponse extends BasePacketResponse {
    public AppConfigData data;
}
