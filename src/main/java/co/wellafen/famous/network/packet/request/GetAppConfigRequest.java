/*
 * Fetches the app configuration from /app/config under mBaseUrl with an authenticated GET that
 * takes no parameters.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class GetAppConfigRequest extends BaseRequest{

	private String mId;
	@Override
	public String getUrl() {
		return mBaseUrl + "/app/config";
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
