package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class FTUEPeopleRequest extends BaseRequest {
	private String mId;

	@Override
	public String getUrl() {
		// Asks for up to 100 people in one page instead of paging with buildPaginateUrl.
		return mBaseUrl + "/ftue/people?limit=100";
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
