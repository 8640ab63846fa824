/*
 * Fetches the signed-in account's own record with an authenticated GET to /me, and passes the URL
 * to printRequestInfo when it is built.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class MeRequest extends BaseRequest {

	public MeRequest() {
		printRequestInfo(getUrl());
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + "/me";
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
