/*
 * Fetches the signed-in account's invite codes from /me/invitecodes with an authenticated GET that
 * takes no parameters.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class GetInviteCodesRequest extends BaseRequest{

	private String mId;
	@Override
	public String getUrl() {
		return mBaseUrl + "/me/invitecodes";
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
