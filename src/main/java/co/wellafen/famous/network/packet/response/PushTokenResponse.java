/*
 * Adds no fields to BasePacketResponse and declares no data field.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;

public class PushTokenResponse extends BasePacketResponse{
}
