/*
 * Pages through the /lists/new list with authenticated GETs; the first page needs only a limit,
 * and later pages pass beforeId so that BasePaginateRequest can continue after the last item seen.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class NewPeopleRequest extends BasePaginateRequest {

	public NewPeopleRequest(int limit) {
		super(limit);
	}

	public NewPeopleRequest(String beforeId, int limit) {
		super(beforeId, limit);
	}

	@Override
	public String getUrl() {
		return buildPaginateUrl("/lists/new");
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
