/*
 * A BasePerson that may carry a superfan. getCoinHarvestLevel reports a level only when that
 * superfan is the current user, and it needs last_bump to be set in that case.
 * getAvailableHarvestHeart turns the fame, decay rate and dates in last_bump into a whole harvest
 * amount.
 */
package co.wellafen.famous.network.data;

import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

public class Person extends BasePerson {

    public BasePerson superfan;
    public long meTimeStamp;

    /**
     * The level is the seconds since the last harvest divided by the configured full-display time,
     * so 1800 s over 3600 gives 0.5. Nothing caps the level at 1. The method returns -1 when the
     * superfan is not you or the harvest is not ready.
     */
    public float getCoinHarvestLevel() {
        if (this.superfan != null && this.superfan.is_you) {
            if (Utility.isHarvestReady(this.last_bump.last_harvest_date)) {
                double seconds_up_to_now =
                        (System.currentTimeMillis() / 1000d) - this.last_bump.last_harvest_date;

                return (float) ((seconds_up_to_now) / (CoreServices.getUserManager()
                                                                .getAppConfig().seconds_until_harvest_display_full));
            }

            return -1f;


        } else {
            return -1f;
        }
    }

    /**
     * Uses drps = decay / 100 / 3600 and t = the seconds since the last harvest. It decays the
     * bump fame up to the harvest time, takes the square root, and multiplies by (1 -
     * e^(-drps·t/2)) / (e^(drps/2) - 1) / 3600. The result is truncated to an int.
     */
    public int getAvailableHarvestHeart() {
        long lastBumpFame = this.last_bump.last_bump_fame;
        double drps = this.last_bump.last_bump_decay_rate / 100 / 3600;
        double secondsSinceLastHarvest = (System.currentTimeMillis() / 1000d) - this.last_bump.last_harvest_date;
        double secondsSinceLastBMP = (System.currentTimeMillis() / 1000d) - this.last_bump.last_bump_date;
        // The two elapsed times share the same now, so their difference is the time from the bump
        // to the harvest, and the result is the fame at the moment of the last harvest.
        double lastHarvestPrice = lastBumpFame * Math.exp(-drps * (secondsSinceLastBMP - secondsSinceLastHarvest));
        double dampingFactor = 0.5;
        double currentHarvestPrice = Math.pow(lastHarvestPrice, dampingFactor);
        double timeRate = (1 - Math.exp(-drps * secondsSinceLastHarvest * dampingFactor));
        // A zero decay rate makes this denominator zero and timeRate zero too, so the result is
        // NaN, and the int cast turns NaN into 0.
        double normalizingConstant = (Math.exp(drps * dampingFactor) - 1);
        double accumulatedIncome = ((currentHarvestPrice * timeRate) / normalizingConstant / 3600 * 1);
        return (int) accumulatedIncome;
    }

    public boolean isYourPet() {
        return (this.superfan != null && this.superfan.is_you);
    }

    /**
     * Returns the superfan's twitter_name, which is the display name rather than the username, or
     * null when there is no superfan.
     */
    public String getSuperfanTwitterUsername() {
        return superfan == null ? null : this.superfan.twitter_name;
    }

    public String getSuperfanId() {
        return superfan == null ? null : this.superfan.id;
    }

}
