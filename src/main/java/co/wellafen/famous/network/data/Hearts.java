/*
 * Heart balance with a modified value, shaped the same way as Gems.
 */
package co.wellafen.famous.network.data;

public class Hearts {

    public long balance;
    public double modified;
}
