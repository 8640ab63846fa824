/*
 * Photo wall post: a TextItem's status and author plus a Photo.
 */
package co.wellafen.famous.network.data.profilewall;

import co.wellafen.famous.network.data.Photo;

public class PhotoItem extends TextItem {
    public Photo photo;
}
