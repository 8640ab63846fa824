/*
 * Bonus level, recharge time, capacity and last collection time.
 */
package co.wellafen.famous.network.data;

public class MeBonus {
    public int level;
    public int recharge_time;
    public int capacity;
    public double last_collection_time;
}
