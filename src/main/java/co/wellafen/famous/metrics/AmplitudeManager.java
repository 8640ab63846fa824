/*
 * Static wrapper around the shared Amplitude SDK instance. initialize must run once with a context
 * before events are logged; logEvent and setCustomerUserId then forward to that same instance, so
 * a user id set here applies to events logged after it.
 */
package co.wellafen.famous.metrics;

import android.content.Context;

import co.wellafen.famous.service.CoreServices;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;

public class AmplitudeManager {

    private static final String AMPLITUDE_RELEASE_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    private static final String AMPLITUDE_DEBUG_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    private static String getApiKey() {
        return AMPLITUDE_RELEASE_API_KEY;
    }

    public static void initialize(Context context) {
        // Foreground tracking is turned on with the application context from CoreServices, not
        // with the context argument.
        Amplitude.getInstance().initialize(context, getApiKey()).enableForegroundTracking(CoreServices.getApplicationContext());
    }

    public static void logEvent(String event) {
        Amplitude.getInstance().logEvent(event);
    }

    public static void logEvent(String event, JSONObject eventProperties) {
        Amplitude.getInstance().logEvent(event, eventProperties);
    }

    public static void setCustomerUserId(String customerId) {
        Amplitude.getInstance().setUserId(customerId);
    }

}
