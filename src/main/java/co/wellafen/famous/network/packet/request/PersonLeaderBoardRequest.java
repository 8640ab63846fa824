/*
 * Pages through a person's leaderboard at /people/{id}/leaderboard with authenticated GETs; the
 * first page needs a limit and an id, and later pages add beforeId.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;

import com.android.volley.Request;

public class PersonLeaderBoardRequest extends BasePaginateRequest {

	private String mUserId;

	public PersonLeaderBoardRequest(int limit, String userID) {
		super(limit);
		mUserId = userID;
	}

	public PersonLeaderBoardRequest(String beforeId, int limit, String userId){
		super(beforeId, limit);
		mUserId = userId;
	}

	@Override
	public String getUrl() {
		// The id is concatenated as is, so "7" gives "/people/7/leaderboard" before
		// BasePaginateRequest adds the paging values.
		return buildPaginateUrl("/people/"+mUserId+"/leaderboard");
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
