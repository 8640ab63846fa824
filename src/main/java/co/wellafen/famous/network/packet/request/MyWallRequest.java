/*
 * Pages through a person's wall at /people/{id}/wall with authenticated GETs; the id is given
 * directly or taken from the signed-in user, and beforeId continues from an earlier page.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Logging;

import com.android.volley.Request;

public class MyWallRequest extends BasePaginateRequest {

	private String mUserId;

	/**
	 * The signed-in person's own wall.
	 */
	public MyWallRequest(int limit) {
		// The id is read from UserManager when the request is built, so a null getMeObject()
		// throws NullPointerException here.
		this(limit, CoreServices.getUserManager().getMeObject().id);
	}
	
	public MyWallRequest(int limit, String userID) {
		super(limit);
		mUserId = userID;
	}

	public MyWallRequest(String beforeId, int limit, String userId){
		super(beforeId, limit);
		mUserId = userId;
	}

	@Override
	public String getUrl() {
		// This builds the URL twice, once to log and once to return.
		Logging.log("Wall URL REQUEST "+buildPaginateUrl("/people/"+mUserId+"/wall"));
		// An id of "7" gives the path "/people/7/wall", which BasePaginateRequest then extends
		// with the paging values.
		return buildPaginateUrl("/people/"+mUserId+"/wall");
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
