/*
 * Text feed entry with source and target people and a status; PhotoFeedItem extends it.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.Status;

public class TextFeedItem extends BaseFeedItem {

    public Person source_person;
    public Person target_person;
    public Status status;
}
