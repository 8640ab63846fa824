/*
 * Feed entry about a pet, with its stealer and a flag for whether it was stolen.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;

public class StealPetFeedItem extends BaseFeedItem {

    public boolean was_stolen;
    public Person pet;
    public Person stealer;
}
