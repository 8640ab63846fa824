/*
 * Bundles the person, share and index that a FaveEvent carries as its result.
 */
package co.wellafen.famous.network.event;

import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.Share;

public class FaveEventData {
    public Share share;
    public int index;
    public Person person;

    /**
     * Arguments run person, share, index, which differs from the field order.
     */
    public FaveEventData(Person person, Share share, int index) {
        this.person = person;
        this.index = index;
        this.share = share;
    }
}
