package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class PostLikeRequest extends BaseRequest {

	private String mId;
	
	public PostLikeRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// POST on this URL likes the post, and PostDislikeRequest uses the same URL with method 3.
		return mBaseUrl + String.format("/posts/%s/like", mId);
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
