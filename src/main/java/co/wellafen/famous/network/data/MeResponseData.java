/*
 * Response wrapper holding a single Me object.
 */
package co.wellafen.famous.network.data;

public class MeResponseData {
    public Me you;
}
