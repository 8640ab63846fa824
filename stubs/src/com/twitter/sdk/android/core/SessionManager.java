/*
 * Plain stand-in for Twitter Kit's session manager (com.twitter.sdk.android, not served by Maven
 * Central). The active session is saved in SharedPreferences "twitter_stand_in" (keys session_*).
 */
package com.twitter.sdk.android.core;

import android.content.SharedPreferences;

/**
 * Holds the active Twitter session and keeps it across restarts, as the kit does after sign-in.
 */
public class SessionManager {
    private static final String KEY_NAME = "session_screen_name";
    private static final String KEY_ID = "session_user_id";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_SECRET = "session_secret";

    private final SharedPreferences settings;
    private TwitterSession activeSession;

    public SessionManager(SharedPreferences settings) {
        this.settings = settings;
    }

    /** The signed-in session, or null before any sign-in. */
    public TwitterSession getActiveSession() {
        if (activeSession == null && settings.contains(KEY_NAME)) {
            activeSession = new TwitterSession(
                    new TwitterAuthToken(settings.getString(KEY_TOKEN, null), settings.getString(KEY_SECRET, null)),
                    settings.getLong(KEY_ID, 0), settings.getString(KEY_NAME, null));
        }
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
        settings.edit()
                .putString(KEY_NAME, session.getUserName())
                .putLong(KEY_ID, session.getUserId())
                .putString(KEY_TOKEN, session.getAuthToken().token)
                .putString(KEY_SECRET, session.getAuthToken().secret)
                .apply();
    }
}
