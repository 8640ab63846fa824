package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class PostLikeRequest extends BaseRequest {

	private String mId;
	
	public PostLikeRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// POST on this URL likes the post, and PostDislikeRequest uses the same URL with DELETE.
		return mBaseUrl + String.format("/posts/%s/like", mId);
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
