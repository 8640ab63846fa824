/*
 * Feed entry for a brag, carrying the people involved and the steal price as a long.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;

public class BragFeedItem extends BaseFeedItem {
   public Person source_person;
   public Person stolen_person;
   public Person old_owner;
   public long steal_price;
}
