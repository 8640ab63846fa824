/*
 * Contact entry with its id, the linked Person and a contact count.
 */
package co.wellafen.famous.network.data;

public class Contact {
    public String id;
    public Person person;
    public int contact_count;
}
