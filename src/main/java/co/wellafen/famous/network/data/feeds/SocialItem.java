/*
 * Pairs a Me value for the current user with one wall post.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.profilewall.BaseWallItem;

public class SocialItem {

    public Me you;
    public BaseWallItem wallpost;
}
