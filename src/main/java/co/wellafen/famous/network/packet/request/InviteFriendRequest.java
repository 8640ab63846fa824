/*
 * Records an invited friend by posting the twitter id as the form parameter "twitter_id" to
 * /invites/invited, with authentication.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class InviteFriendRequest extends BaseRequest{
	
	public InviteFriendRequest(String twitter_id) {
		mParams = new HashMap<String, String>();
		mParams.put("twitter_id", twitter_id);
		// Parameters are printed along with the URL because this request carries a form body.
		printRequestInfo(getUrl(), getParams());
	}

	@Override
	public String getUrl() {
		String url = "/invites/invited";
		return mBaseUrl + url;
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public boolean needAuth() {
		return true;
	}
}
