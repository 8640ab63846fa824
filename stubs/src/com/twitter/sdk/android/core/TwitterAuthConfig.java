/*
 * Plain stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android, not served by
 * Maven Central). The stand-in signs in without these keys.
 */
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret, as handed to the Twitter kit.
 */
public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    /**
     * Both keys are kept but never read in this stub.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
