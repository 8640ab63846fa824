/*
 * Declares a Retrofit GET call that fetches the Twitter 1.1 friends list for one numeric user id
 * and delivers the raw response to a callback.
 */
package co.wellafen.famous.twitter;

import com.twitter.sdk.android.core.Callback;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CustomService {
	@GET("/1.1/friends/list.json")
	void list(@Query("user_id") long userId, Callback<Response> callback);
}
