/*
 * Gem balance as a long, with a modified value held as a double.
 */
package co.wellafen.famous.network.data;

public class Gems {
    public long balance;
    public double modified;
}
