/*
 * Pages through an invite list at a caller-supplied path with authenticated GETs;
 * BaseCustomUrlPaginateRequest holds the path in mRequestUrl together with the paging values.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseCustomUrlPaginateRequest;

import com.android.volley.Request;

public class InviteListRequest extends BaseCustomUrlPaginateRequest {

	public InviteListRequest(String requestUrl, int limit) {
		super(requestUrl, limit);
	}
	
	public InviteListRequest(String requestUrl, String beforeId, int limit) {
		super(requestUrl, beforeId, limit);
	}
	
	@Override
	public String getUrl() {
		// The stored path gets a leading slash, so "invites/x" is requested as "/invites/x" plus
		// the paging query.
		return buildPaginateUrl(String.format("/%s", mRequestUrl));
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
