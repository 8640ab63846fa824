package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import java.util.HashMap;

public class ChangeBioRequest extends BaseRequest {

	public ChangeBioRequest(String bio) {
		// Only the bio field is sent, and it goes to the same "/me" URL that ChangeNameRequest
		// uses.
		mParams = new HashMap<String, String>();
		mParams.put("bio", bio);
		printRequestInfo(getUrl());
	}
	
	@Override
	public String getUrl() {
		return mBaseUrl + "/me";
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
