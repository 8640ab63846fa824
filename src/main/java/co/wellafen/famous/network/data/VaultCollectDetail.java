/*
 * Vault collection result: the base amount, a list of additional bonuses, the amount and a Me
 * object.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class VaultCollectDetail {
    public long base_amount;
    public ArrayList<Bonus> additional_bonuses;
    public long amount;
    public Me you;
}
