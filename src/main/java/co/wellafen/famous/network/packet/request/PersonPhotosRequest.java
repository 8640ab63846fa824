/*
 * Pages through a person's photos at /people/{id}/photos with authenticated GETs, and passes the
 * extra query "type=1" to the pagination helper.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class PersonPhotosRequest extends BasePaginateRequest {
	
	private String mId;
	
	public PersonPhotosRequest(int limit, String id) {
		super(limit);
		mId = id;
	}

	public PersonPhotosRequest(String beforeId, int limit, String id) {
		super(beforeId, limit);
		mId = id;
	}

	@Override
	public String getUrl() {
		// "type=1" goes to buildPaginateUrl as a separate argument instead of being part of the
		// path, so the helper combines it with the paging values.
		return buildPaginateUrl("/people/" + mId + "/photos", "type=1");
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
