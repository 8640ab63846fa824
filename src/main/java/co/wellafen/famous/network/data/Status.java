/*
 * A text with its entities, used as the bio field of BasePerson.
 */
package co.wellafen.famous.network.data;

public class Status {
    public Entities entities;
    public String text;
}
