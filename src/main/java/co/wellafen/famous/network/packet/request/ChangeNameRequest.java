package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import java.util.HashMap;

public class ChangeNameRequest extends BaseRequest {

	public ChangeNameRequest(String name) {
		// Only the name field is sent, to the same "/me" URL that ChangeBioRequest updates.
		mParams = new HashMap<String, String>();
		mParams.put("name", name);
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
