/*
 * Vault state: whether collection is possible, the base amount, the bonuses, the amount, and the
 * vault timing held as a MeBonus.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class VaultDetail {
    public boolean can_collect;
    public long base_amount;
    public MeBonus vault;
    public ArrayList<Bonus> additional_bonuses;
    public long amount;
}
