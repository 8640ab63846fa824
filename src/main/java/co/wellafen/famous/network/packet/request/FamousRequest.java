/*
 * Pages through the /lists/famous list with authenticated GETs; the first page needs only a limit,
 * and later pages pass beforeId so that BasePaginateRequest can continue from there.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class FamousRequest extends BasePaginateRequest {
	
	public FamousRequest(int limit) {
		super(limit);
	}

	public FamousRequest(String beforeId, int limit) {
		super(beforeId, limit);
	}

	@Override
	public String getUrl() {
		return buildPaginateUrl("/lists/famous");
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
