package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class PostDislikeRequest extends BaseRequest {

	private String mId;
	
	public PostDislikeRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// Uses the same URL as PostLikeRequest; only the method (DELETE here, POST there) differs.
		return mBaseUrl + String.format("/posts/%s/like", mId);
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.DELETE;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
