/*
 * Plain stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android, not served by Maven
 * Central). The stand-in's token is "standin-token-<screen name>", its secret "standin-secret".
 */
package com.twitter.sdk.android.core;

/**
 * OAuth 1.0a user token and secret of a signed-in session.
 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
