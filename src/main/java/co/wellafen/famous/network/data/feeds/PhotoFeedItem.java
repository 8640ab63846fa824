/*
 * Photo feed entry: a text entry's people and status plus an image.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Image;

public class PhotoFeedItem extends TextFeedItem {
    public Image photo;
}
