/*
 * Plain stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android, not served by Maven
 * Central); the sign-in service is not rebuilt. It signs in, with no Twitter screen, as key
 * "screen_name" of SharedPreferences "twitter_stand_in" ("standin_me" when unset), with token
 * "standin-token-<screen name>" and secret "standin-secret"; the user id comes from
 * GET {api_url}/1.1/users/lookup.json (0 when the name is unknown there).
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Signs the stand-in account in; the new session becomes the active one and goes to the callback
 * on the main thread.
 */
public class TwitterAuthClient {
    static final String DEFAULT_SCREEN_NAME = "standin_me";

    /** The users lookup call, read for the account's user id. */
    public interface LookupService {
        @GET("/1.1/users/lookup.json")
        void lookup(@Query("screen_name") String screenName, retrofit.Callback<List<LookupUser>> callback);
    }

    /** The one field of a looked-up user that the session needs. */
    public static class LookupUser {
        long id;
    }

    /**
     * The activity is ignored here; the real client uses it to show Twitter's sign-in screen.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String screenName = Twitter.getInstance().getSettings().getString("screen_name", DEFAULT_SCREEN_NAME);
        LookupService service = new RestAdapter.Builder()
                .setEndpoint(TwitterApiClient.getApiUrl())
                .build()
                .create(LookupService.class);
        service.lookup(screenName, new retrofit.Callback<List<LookupUser>>() {
            @Override
            public void success(List<LookupUser> users, Response response) {
                long userId = users == null || users.isEmpty() ? 0 : users.get(0).id;
                TwitterSession session = new TwitterSession(
                        new TwitterAuthToken("standin-token-" + screenName, "standin-secret"), userId, screenName);
                Twitter.getSessionManager().setActiveSession(session);
                callback.success(new Result<TwitterSession>(session, response));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(new TwitterException("Twitter sign-in failed: " + error.getMessage(), error));
            }
        });
    }
}
