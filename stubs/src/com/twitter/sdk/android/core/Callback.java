/*
 * Plain stand-in for Twitter Kit's Callback (com.twitter.sdk.android, not served by Maven
 * Central).
 */
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit 1 callback that hands the result on as a Result, and a failure as a TwitterException.
 */
public abstract class Callback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        failure(new TwitterException(error.getMessage(), error));
    }

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
