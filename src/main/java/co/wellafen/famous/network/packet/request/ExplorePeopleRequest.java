/*
 * Requests a page of people from a caller-supplied path, using an authenticated GET;
 * BaseCustomUrlPaginateRequest stores that path in mRequestUrl together with the paging values.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseCustomUrlPaginateRequest;

import com.android.volley.Request;

public class ExplorePeopleRequest extends BaseCustomUrlPaginateRequest {

	public ExplorePeopleRequest(String requestUrl, int limit) {
		super(requestUrl, limit);
	}
	
	public ExplorePeopleRequest(String requestUrl, String beforeId, int limit) {
		super(requestUrl, beforeId, limit);
	}
	
	@Override
	public String getUrl() {
		// A leading slash is added to the stored path, so "explore/x" becomes "/explore/x" before
		// paging is applied.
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
