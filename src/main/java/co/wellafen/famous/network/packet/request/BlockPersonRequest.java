/*
 * Sends an authenticated POST to /people/{id}/block, with the constructor's id formatted into the
 * path after mBaseUrl.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class BlockPersonRequest extends BaseRequest {
	private String mId;
	
	public BlockPersonRequest(String personId) {
		mId = personId;
	}

	@Override
	public String getUrl() {
		// A null id is formatted by %s as the text "null".
		return mBaseUrl + String.format("/people/%s/block", mId);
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
