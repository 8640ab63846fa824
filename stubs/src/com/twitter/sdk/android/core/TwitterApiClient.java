/*
 * Plain stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android, not served by Maven
 * Central). REST base URL: key "api_url" of SharedPreferences "twitter_stand_in" (the server
 * stand-in); without it, Twitter's own host, which fails offline through the callbacks.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.Twitter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Makes Retrofit 1 services for the Twitter REST API, sending the session's token with each call.
 */
public class TwitterApiClient {
    static final String DEFAULT_API_URL = "https://api.twitter.com";

    private final RestAdapter restAdapter;

    public TwitterApiClient(final TwitterSession session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getApiUrl())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Only the token is sent, unsigned; the real client sends a signed OAuth
                        // 1.0a header.
                        request.addHeader("Authorization", "OAuth oauth_token=\"" + session.getAuthToken().token + "\"");
                    }
                })
                .build();
    }

    /** The REST base URL from the stand-in's settings. */
    public static String getApiUrl() {
        return Twitter.getInstance().getSettings().getString("api_url", DEFAULT_API_URL);
    }

    protected <T> T getService(Class<T> cls) {
        return restAdapter.create(cls);
    }
}
