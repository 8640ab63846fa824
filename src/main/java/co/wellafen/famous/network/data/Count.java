/*
 * Holds a person's purchased count, which Me.printObject logs.
 */
package co.wellafen.famous.network.data;

public class Count {

    public int purchased;
}
