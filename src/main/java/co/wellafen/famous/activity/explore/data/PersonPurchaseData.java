/*
 * Plain holder for a person, the steal source, the page id and the list position, with no
 * behavior.
 */
package co.wellafen.famous.activity.explore.data;

import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.utils.Constants;

public class PersonPurchaseData {
    public Person who;
    public Constants.PersonStealSource sourceType;
    public int pageId;
    public int position;
}
