/*
 * Looks up a user for invites by sending an authenticated GET to /invites/lookup, with the twitter
 * id in the query string and no form parameters.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class InvitesLookupUserRequest extends BaseRequest{
	
	public String mTwitterId;
	
	public InvitesLookupUserRequest (String twitter_id) {
		mParams = new HashMap<String, String>();
        printRequestInfo(getUrl(), getParams());
        mTwitterId = twitter_id;
	}

	@Override
	public String getUrl() {
		// The id is appended as is; "42" yields "/invites/lookup?twitter_id=42", and a null id
		// yields "twitter_id=null".
		String url = "/invites/lookup?twitter_id=" + mTwitterId;
		return mBaseUrl + url;
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.GET;
	}

	@Override
	public boolean needAuth() {
		return true;
	}
}
