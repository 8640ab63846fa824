/*
 * A response shape whose data field holds one SocialItem.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.data.feeds.SocialItem;

public class PostStatusResponse extends BasePacketResponse {
    public SocialItem data;
}
