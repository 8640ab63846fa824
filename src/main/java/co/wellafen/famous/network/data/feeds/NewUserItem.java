/*
 * Feed entry announcing a newly joined person, held in new_person.
 */
package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.network.data.Person;

public class NewUserItem extends BaseFeedItem {

   public Person new_person;
}
