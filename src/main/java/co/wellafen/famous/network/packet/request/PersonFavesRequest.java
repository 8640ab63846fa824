/*
 * Pages through the faves of the person whose id is given, at /people/{id}/faves, with
 * authenticated GETs; beforeId continues from an earlier page.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class PersonFavesRequest extends BasePaginateRequest {

	private String mUserId;

	public PersonFavesRequest(int limit, String userID) {
		super(limit);
		mUserId = userID;
	}

	public PersonFavesRequest(String beforeId, int limit, String userId){
		super(beforeId, limit);
		mUserId = userId;
	}

	@Override
	public String getUrl() {
		// The id is concatenated unencoded, so "7" gives "/people/7/faves", and a null id gives
		// "/people/null/faves".
		return buildPaginateUrl("/people/"+mUserId+"/faves");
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
