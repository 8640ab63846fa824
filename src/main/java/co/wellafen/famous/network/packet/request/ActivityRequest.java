/*
 * Builds an authenticated GET for the /me/activity path, paged through BasePaginateRequest; the
 * first page takes only a limit, and later pages also pass the id that results should come before.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class ActivityRequest extends BasePaginateRequest {
	
	public ActivityRequest(int limit) {
		super(limit);
	}	
	
	public ActivityRequest(String beforeId, int limit) {
		super(beforeId, limit);
	}

	@Override
	public String getUrl() {
		return buildPaginateUrl("/me/activity");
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
