package co.wellafen.famous.managers;

/**
 * The HockeyApp app id that crash reports and update checks are sent under.
 */
public class HockeyAppManager {
    /**
     * Placeholder id: HockeyApp insists on 32 hex digits, so it is zeros rather than a word.
     */
    public static final String APP_ID = "00000000000000000000000000000000";

    /**
     * Returns the same value as APP_ID.
     */
    public static String getAppId() {
        return APP_ID;
    }
}
