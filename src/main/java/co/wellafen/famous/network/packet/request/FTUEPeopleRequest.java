/*
 * Fetches the /ftue/people list with authentication in one GET, with a limit of 100 fixed in the
 * URL instead of paging through BasePaginateRequest.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class FTUEPeopleRequest extends BaseRequest {
	private String mId;

	@Override
	public String getUrl() {
		return mBaseUrl + "/ftue/people?limit=100";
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
