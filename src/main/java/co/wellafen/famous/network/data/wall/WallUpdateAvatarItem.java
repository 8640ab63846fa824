/*
 * Wall item for an UpdateAvator event: the person and the photo Image read from the event.
 */
package co.wellafen.famous.network.data.wall;

import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Image;

public class WallUpdateAvatarItem extends BaseWallItem {
    public BasePerson person;
    public Image photo;
}
