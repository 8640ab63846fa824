/*
 * Makes an already uploaded photo the avatar by posting set_as_avatar=true to /me/photos/{id},
 * with authentication.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class MeAvatarSetRequest extends BaseRequest {

	private String mId;
	
	public MeAvatarSetRequest(String id) {
		mId = id;
		mParams = new HashMap<String, String>();
		// The flag is sent as the string "true", because mParams holds only strings.
		mParams.put("set_as_avatar", "true");
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + "/me/photos/" + mId;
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
