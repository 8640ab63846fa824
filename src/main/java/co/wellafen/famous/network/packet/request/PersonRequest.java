/*
 * Fetches one person's record with an authenticated GET to /people/{id}, with the constructor's id
 * concatenated onto the path after mBaseUrl.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class PersonRequest extends BaseRequest {

	private String mId;
	
	public PersonRequest(String id) {
		mId = id;
	}

	@Override
	public String getUrl() {
		return mBaseUrl + "/people/" + mId;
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
