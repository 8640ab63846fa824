/*
 * Pages through the /feed/global feed with authenticated GETs; the first page needs only a limit,
 * and later pages add beforeId so that BasePaginateRequest can build the next URL.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class GlobalFeedRequest extends BasePaginateRequest {

	public GlobalFeedRequest(int limit) {
		super(limit);
	}

	public GlobalFeedRequest(String beforeId, int limit) {
		super(beforeId, limit);
	}

	@Override
	public String getUrl() {
		return buildPaginateUrl("/feed/global");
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
