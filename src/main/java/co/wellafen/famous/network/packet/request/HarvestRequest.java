/*
 * Sends an authenticated POST to /me/faves/{personId}/harvest, with no form parameters.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class HarvestRequest extends BaseRequest {

	String mPersonId;
	
	public HarvestRequest(String personId) {
		mPersonId = personId;
	}
	
	@Override
	public String getUrl() {
		// Unlike most requests here, mBaseUrl is placed through the format string instead of being
		// concatenated.
		return String.format("%s/me/faves/%s/harvest", mBaseUrl, mPersonId);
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
