/*
 * Sends an authenticated POST to /ftue/complete with an empty parameter map, so no form fields are
 * sent.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class FTUECompleteRequest extends BaseRequest {
	
	public FTUECompleteRequest () {
		// The map is created empty, not left unset, so getParams() has a map to return here.
		mParams = new HashMap<String, String>();
        printRequestInfo(getUrl(), getParams());

	}

	@Override
	public String getUrl() {
		String url = "/ftue/complete";
		return mBaseUrl + url;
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
