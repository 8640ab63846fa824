/*
 * Harvest result holding the fave Person, an amount and a Me object.
 */
package co.wellafen.famous.network.data;

public class HarvestResponseData {

    public Person fave;
    public double amount;
    public Me you;
}
