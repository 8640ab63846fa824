/*
 * Posts a new display name as the form parameter "name" to the /me path with authentication;
 * ChangeBioRequest uses the same URL, and only the parameter key tells the two apart.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class ChangeNameRequest extends BaseRequest {

	public ChangeNameRequest(String name) {
		mParams = new HashMap<String, String>();
		mParams.put("name", name);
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
