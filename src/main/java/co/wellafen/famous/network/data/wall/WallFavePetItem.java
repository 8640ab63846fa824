/*
 * Wall item for a StolenPet event: the pet plus its new and previous owners.
 */
package co.wellafen.famous.network.data.wall;

import co.wellafen.famous.network.data.BasePerson;

public class WallFavePetItem extends BaseWallItem {
    public BasePerson pet;
    public BasePerson new_owner;
    public BasePerson old_owner;
}
