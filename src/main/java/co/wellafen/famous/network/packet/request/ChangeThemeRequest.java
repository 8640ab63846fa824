/*
 * Posts the chosen theme number to /me/theme with authentication, as a single form parameter
 * "theme".
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class ChangeThemeRequest extends BaseRequest {
	
	public ChangeThemeRequest(int theme) {
		mParams = new HashMap<String, String>();
		// mParams holds only strings, so the int is sent as its decimal text; for example, 2
		// becomes "2".
		mParams.put("theme", String.valueOf(theme));
		printRequestInfo(getUrl());
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + "/me/theme";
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
