/*
 * Sends an authenticated POST to /vendor/twitter/update_person with no parameters or body set
 * here, so the path alone selects the action.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class ImportTwitterRequest extends BaseRequest{

	private String mId;
	@Override
	public String getUrl() {
		return mBaseUrl + "/vendor/twitter/update_person";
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
