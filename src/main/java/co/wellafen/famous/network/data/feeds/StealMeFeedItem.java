/*
 * Feed entry of the StealMe kind, naming only its source person.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;

public class StealMeFeedItem extends BaseFeedItem {

    public Person source_person;
}
