/*
 * Holds like and comment totals.
 */
package co.wellafen.famous.network.data;

public class Counts {

    public int likes;
    public int comments;
}
