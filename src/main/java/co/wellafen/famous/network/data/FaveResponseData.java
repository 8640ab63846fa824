/*
 * Fave result holding the faved Person, the Share details and a Me object.
 */
package co.wellafen.famous.network.data;

public class FaveResponseData {
    public Person faved;
    public Share share;
    public Me you;
}
