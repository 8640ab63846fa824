package co.wellafen.famous.managers;

import android.content.Context;
import android.location.Location;

import co.wellafen.famous.service.CoreServices;

/**
 * The device's position, from the newest last-known fix of its location providers; 0 when there
 * is none or the app may not read it.
 */
public class LocationManager {

    public static double getLatitude() {
        Location location = getLastKnownLocation();
        return location != null ? location.getLatitude() : 0;
    }

    public static double getLongitude() {
        Location location = getLastKnownLocation();
        return location != null ? location.getLongitude() : 0;
    }

    private static Location getLastKnownLocation() {
        android.location.LocationManager manager = (android.location.LocationManager)
                CoreServices.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Without the system service there is no position, and both getters return 0.
        if (manager == null) {
            return null;
        }
        try {
            // Only providers that are enabled are asked.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Providers can hold fixes of different ages; the one with the latest getTime
                // wins.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no position.
        }
        return best;
    }
}
