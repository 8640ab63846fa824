/*
 * A paginated response shape whose data field is a list of BaseFeedItem entries.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePaginatePacketResponse;
import co.wellafen.famous.network.data.feeds.BaseFeedItem;

import java.util.ArrayList;

public class FeedsResponse extends BasePaginatePacketResponse{
    public ArrayList<BaseFeedItem> data;
}
