/*
 * Posts the new bio as the form parameter "bio" to the /me path with authentication;
 * ChangeNameRequest posts to the same URL with "name" instead.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class ChangeBioRequest extends BaseRequest {

	public ChangeBioRequest(String bio) {
		mParams = new HashMap<String, String>();
		mParams.put("bio", bio);
		// getUrl() is called only after mParams is filled, and it reads no state set in this
		// constructor.
		printRequestInfo(getUrl());
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + "/me";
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
