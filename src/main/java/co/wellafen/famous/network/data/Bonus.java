/*
 * Bonus entry with a type code, such as the two multiplier constants below, and its value.
 */
package co.wellafen.famous.network.data;

public class Bonus {
    public static final int BONUS_TYPE_MULTIPLIER_DAILY = 100;
    public static final int BONUS_TYPE_MULTIPLIER_INVITES = 101;
    public int type;
    public int value;
}
