/*
 * Feed entry of the StealPerson kind, carrying a single person.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;

public class StealPersonFeedItem extends BaseFeedItem {

    public Person person;
}
