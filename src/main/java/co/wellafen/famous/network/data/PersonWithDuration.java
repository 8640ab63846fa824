/*
 * Pairs a Person with a duration value.
 */
package co.wellafen.famous.network.data;

public class PersonWithDuration {
    public double duration;
    public Person person;
}
