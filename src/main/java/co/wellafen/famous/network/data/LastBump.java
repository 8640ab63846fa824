/*
 * Fame and timing of the last bump. Its dates are seconds held as doubles, as the subtraction from
 * currentTimeMillis / 1000 below shows.
 */
package co.wellafen.famous.network.data;

public class LastBump {

    public long fame;
    public double modified;
    public long last_bump_fame;
    public double last_bump_date;
    public double last_harvest_date;
    public String bump_uuid;
    public double last_bump_decay_rate;

    /**
     * Gives whole seconds from last_bump_date until now, truncated toward zero, and a negative
     * value if the date lies ahead.
     */
    public long getSecondsDifferenceSinceLastBump() {
        return (long) ((System.currentTimeMillis() / 1000d) - last_bump_date);
    }

}
