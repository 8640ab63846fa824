/*
 * Pages through /me/notifications with authenticated GETs; the first page needs only a limit, and
 * later pages pass beforeId so that BasePaginateRequest can build the URL for the next page.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class NotificationsRequest extends BasePaginateRequest {

	public NotificationsRequest(int limit) {
		super(limit);
	}

	public NotificationsRequest(String beforeId, int limit) {
		super(beforeId, limit);
	}

	@Override
	public String getUrl() {
		return buildPaginateUrl("/me/notifications");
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
