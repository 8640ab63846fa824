/*
 * Answers two device questions from Android system data: whether the network country is anything
 * other than the US, and whether the maker and model strings match one fixed HTC model.
 */
package co.wellafen.famous.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    private final static String ISO_US = "us";
    private static String HTC_MANUFACTURE = "HTC";
    private static String INCREDIBLE_MODEL = "ADR6300";

    public static boolean isInternationalDevice(Context context) {
        TelephonyManager tele = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryISO = tele.getNetworkCountryIso();
        // Any value other than us, in any letter case, counts as international, and so does null.
        if (countryISO != null && countryISO.equalsIgnoreCase(ISO_US)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isDeviceHTCIncredible() {
        // Both comparisons are exact and case-sensitive.
        return (Build.MANUFACTURER.equals(HTC_MANUFACTURE) && Build.MODEL.equals(INCREDIBLE_MODEL));
    }
}
