/*
 * Text wall post: adds the status text and posting person to the base item.
 */
package co.wellafen.famous.network.data.profilewall;

import co.wellafen.famous.network.data.BasePerson;

public class TextItem extends BaseWallItem {
    public String status;
    public BasePerson person;
}
