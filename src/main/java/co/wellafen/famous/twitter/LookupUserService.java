/*
 * Declares a Retrofit GET call to the Twitter 1.1 users lookup endpoint by screen name, handing
 * the raw response to a callback.
 */
package co.wellafen.famous.twitter;

import com.twitter.sdk.android.core.Callback;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LookupUserService {
	@GET("/1.1/users/lookup.json")
	void lookup(@Query("screen_name") String screen_name, Callback<Response> callback);
}
