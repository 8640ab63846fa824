package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BasePaginateRequest;
import co.wellafen.famous.utils.Logging;

public class MyWallRequest extends BasePaginateRequest {

	private String mUserId;

	public MyWallRequest(int limit) {
		super(limit);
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
		// This builds the URL twice, once to log and once to return; with the one-argument
		// constructor mUserId is null and the path holds "null".
		Logging.log("Wall URL REQUEST "+buildPaginateUrl("/people/"+mUserId+"/wall"));
		return buildPaginateUrl("/people/"+mUserId+"/wall");
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
