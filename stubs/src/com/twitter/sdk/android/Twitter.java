/*
 * Plain stand-in for Twitter Kit (com.twitter.sdk.android, not served by Maven Central); the
 * sign-in service is not rebuilt. Settings: SharedPreferences "twitter_stand_in", keys
 * "screen_name" (the account signed in as) and "api_url" (the REST base, the server stand-in).
 */
package com.twitter.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The Twitter kit: started through Fabric.with, it gives the session manager and the stand-in's
 * settings.
 */
public class Twitter extends Kit {
    /** SharedPreferences file of the stand-in's settings and its saved session. */
    public static final String STAND_IN_SETTINGS = "twitter_stand_in";

    private final TwitterAuthConfig authConfig;
    private SessionManager sessionManager;

    public Twitter(TwitterAuthConfig authConfig) {
        if (authConfig == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be null");
        }
        this.authConfig = authConfig;
    }

    public static Twitter getInstance() {
        Twitter twitter = Fabric.getKit(Twitter.class);
        if (twitter == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
        return twitter;
    }

    public static SessionManager getSessionManager() {
        Twitter twitter = getInstance();
        if (twitter.sessionManager == null) {
            twitter.sessionManager = new SessionManager(twitter.getSettings());
        }
        return twitter.sessionManager;
    }

    /** The stand-in's settings (see the file comment). */
    public SharedPreferences getSettings() {
        return getContext().getSharedPreferences(STAND_IN_SETTINGS, Context.MODE_PRIVATE);
    }
}
