/*
 * Plain stand-in for Twitter Kit's Result (com.twitter.sdk.android, not served by Maven Central).
 */
package com.twitter.sdk.android.core;

import retrofit.client.Response;

/**
 * The outcome of a successful call: the parsed data and the HTTP response it came in.
 */
public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
