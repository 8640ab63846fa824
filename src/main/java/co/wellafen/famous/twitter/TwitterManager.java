/*
 * Sets up the Twitter SDK through Fabric and runs two asynchronous Twitter API calls whose results
 * are kept in static fields and announced on the event bus. initialize runs first with the app's
 * keys. Each fetch method then builds an API client from the caller's session, reads the whole
 * response body into a string, parses it with org.json, stores the parsed users and posts an
 * ApiEvent. The posted events are built with no user data, only an optional error, so a listener
 * reads the result through the matching getter once the event arrives.
 */
package co.wellafen.famous.twitter;

import android.app.Application;

import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.event.ApiEvent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class TwitterManager {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";	
    
    /**
     * Shared result of fetchTwitterFriends. getTwitterFriends returns this same instance, so a
     * caller holding it sees it cleared and refilled by each later success callback.
     */
    private static ArrayList<TwitterFriend> mTwitterFriends = new ArrayList<TwitterFriend>();
    /**
     * Last user found by fetchLookupTwitterFriend. It is null until a lookup succeeds and stays
     * unchanged when a later lookup fails or finds nobody.
     */
    private static TwitterFriend mLookupFriend;
    
    /**
     * Registers the Twitter kit with Fabric using the consumer key and secret above. Call it once
     * with the application before either fetch method.
     */
    public static void initialize(Application application) {
    	TwitterAuthConfig config = new TwitterAuthConfig(CONSUMER_KEY, CONSUMER_SECRET);
    	Fabric.with(application, new Twitter(config));    	
    }
    
    public static TwitterFriend getLookupTwitterFriend() {
    	return mLookupFriend;
    }
    
    /**
     * Returns at once; the outcome arrives later on the callback as a TwitterLookupUserEvent, and
     * a found user is read through getLookupTwitterFriend.
     */
    public static void fetchLookupTwitterFriend(TwitterSession twitterSession, String username) {
    	final MyTwitterApiClient apiClient = new MyTwitterApiClient(twitterSession);
        apiClient.getLookupUserService().lookup(username, new Callback<Response>() {
			
			@Override
			public void failure(TwitterException exception) {
				BusProvider.getInstance().post(new ApiEvent.TwitterLookupUserEvent().setError("Error finding twitter user"));
			}

			@Override
			public void success(Result<Response> result) {
				TypedInput body = result.response.getBody();
				BufferedReader reader;
				final StringBuilder sb = new StringBuilder();
				// Collects the body line by line; readLine drops line breaks, which JSON parsing
				// does not need. On an IOException the text read so far is kept, and the parse
				// below decides which event is posted.
				try {
					reader = new BufferedReader(new InputStreamReader(body.in()));
					String line;
					while((line=reader.readLine())!=null){
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String bodyString = sb.toString();

				try {
					// The lookup endpoint answers with a JSON array of users. Only the first
					// element is used, and an empty array posts the not-found error.
					JSONArray users = new JSONArray(bodyString);
					if (users.length() > 0) {
						// Each getLong or getString throws JSONException when its key is absent,
						// which skips the assignment and posts the lookup error instead.
						JSONObject userJson = new JSONObject(users.get(0).toString());
						TwitterFriend twitterFriend = new TwitterFriend();
						twitterFriend.id = userJson.getLong("id");
						twitterFriend.name = userJson.getString("name");
						twitterFriend.username = userJson.getString("screen_name");
						twitterFriend.imgUrl = userJson.getString("profile_image_url");
						twitterFriend.coverImgUrl = userJson.getString("profile_background_image_url");
						// The field is set before the success event is posted, so a listener
						// calling getLookupTwitterFriend on that event sees the new user.
						mLookupFriend = twitterFriend;
						BusProvider.getInstance().post(new ApiEvent.TwitterLookupUserEvent());
					} else {
						BusProvider.getInstance().post(new ApiEvent.TwitterLookupUserEvent().setError("Cannot find the twitter user"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					BusProvider.getInstance().post(new ApiEvent.TwitterLookupUserEvent().setError("Problem with looking up twitter user"));
				}				
			}
        	
        });
    }
    
    public static ArrayList<TwitterFriend> getTwitterFriends() {
    	return mTwitterFriends;
    }
    
    /**
     * Reads the signed-in user's id from the session and requests that user's friends list;
     * results land in mTwitterFriends when the callback runs.
     */
    public static void fetchTwitterFriends(TwitterSession twitterSession) {
    	long userId = twitterSession.getUserId();
    	final MyTwitterApiClient apiClient = new MyTwitterApiClient(twitterSession);
        apiClient.getCustomService().list(userId, new Callback<Response>() {

			@Override
			public void failure(TwitterException exception) {
				BusProvider.getInstance().post(new ApiEvent.GetTwitterFriendsEvent().setError("Error fetching Twitter friends"));
			}

			@Override
			public void success(Result<Response> result) {
				TypedInput body = result.response.getBody();
				BufferedReader reader;
				final StringBuilder sb = new StringBuilder();
				try {
					reader = new BufferedReader(new InputStreamReader(body.in()));
					String line;
					while((line=reader.readLine())!=null){
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String bodyString = sb.toString();
				
				System.out.println("Response is>>>>>>>>>" + bodyString);
				
				// Cleared before parsing so the list holds only this response's users. If parsing
				// throws partway, the users added before the failure stay in the list.
				mTwitterFriends.clear();
				try {
					// Unlike the lookup array, this response is an object whose users key holds
					// the array.
					JSONObject friendsJson = new JSONObject(bodyString);
					JSONArray users = friendsJson.getJSONArray("users");
					for (int i = 0; i < users.length(); i++) {
						JSONObject userJson = new JSONObject(users.get(i).toString());
						TwitterFriend twitterFriend = new TwitterFriend();
						twitterFriend.name = userJson.getString("name");
						twitterFriend.username = userJson.getString("screen_name");
						twitterFriend.imgUrl = userJson.getString("profile_image_url");
						twitterFriend.coverImgUrl = userJson.getString("profile_background_image_url");
						mTwitterFriends.add(twitterFriend);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					BusProvider.getInstance().post(new ApiEvent.GetTwitterFriendsEvent().setError("Error fetching Twitter friends"));
					// Returning here keeps the success event below from also being posted after
					// the error event.
					return;
				}
				BusProvider.getInstance().post(new ApiEvent.GetTwitterFriendsEvent());
			}
		});
    }
}
