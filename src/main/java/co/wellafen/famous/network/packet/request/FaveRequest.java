/*
 * Faves the person whose id goes into /people/{id}/fave, as an authenticated POST.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class FaveRequest extends BaseRequest {

	private String mId;
	private String mBumpUUID;
	
	public FaveRequest(String id, String bumpUUID) {
		mId = id;
		mBumpUUID = bumpUUID;
		// The bump UUID goes out as the form parameter "bump_uuid", and getUrl() is ready to log
		// because mId is already set above.
		mParams = new HashMap<String, String>();
		mParams.put("bump_uuid", bumpUUID);
		printRequestInfo(getUrl());
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + String.format("/people/%s/fave", mId);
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
