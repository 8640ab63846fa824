/*
 * Image record with type and source codes. getUrlWithSize adds a max_size query only to images
 * whose source is PHOTO_SOURCE_FFS.
 */
package co.wellafen.famous.network.data;

import co.wellafen.famous.utils.Constants;

public class Image {

    public static final int PHOTO_AVATAR = 1;
    public static final int PHOTO_COVER = 2;

    public static final int PHOTO_SOURCE_FFS = 0;
    public static final int PHOTO_SOURCE_TWITTER = 1;

    public String id;
    public String url;
    public int width;
    public int height;
    public int type;
    public int source;
    public boolean is_yours;

    /**
     * The size argument does not affect the result. An FFS image always gets "?max_size=500", so
     * "x.jpg" becomes "x.jpg?max_size=500", and any other source keeps its URL as is.
     */
    public String getUrlWithSize(Constants.ImageSizeType size) {
        String origUrl;
        if (source == PHOTO_SOURCE_FFS) {
            origUrl = url + "?max_size=" + Integer.toString(500);
        } else {
            origUrl = url;
        }
        return origUrl;
    }
}
