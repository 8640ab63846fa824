/*
 * Wall item for a ReleasePet event: the released pet and its former owner.
 */
package co.wellafen.famous.network.data.wall;

import co.wellafen.famous.network.data.BasePerson;

public class WallReleasePetItem extends BaseWallItem {
    public BasePerson pet;
    public BasePerson old_owner;
}
