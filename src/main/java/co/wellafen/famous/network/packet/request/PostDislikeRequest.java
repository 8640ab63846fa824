package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class PostDislikeRequest extends BaseRequest {

	private String mId;
	
	public PostDislikeRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// Uses the same URL as PostLikeRequest; only the method code (3 here, 1 there) differs.
		return mBaseUrl + String.format("/posts/%s/like", mId);
	}

	@Override
	public int getHttpMethod() {
		return 3;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
