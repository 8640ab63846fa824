/*
 * Plain stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android, not served by Maven
 * Central).
 */
package com.twitter.sdk.android.core;

/**
 * A failed Twitter call or sign-in.
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
