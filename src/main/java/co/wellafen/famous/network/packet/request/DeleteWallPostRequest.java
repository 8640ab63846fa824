package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class DeleteWallPostRequest extends BaseRequest {

	private String mId;
	
	public DeleteWallPostRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// DELETE on the post URL; PostDislikeRequest and PersonPhotoDeleteRequest use this same
		// method.
		return mBaseUrl + String.format("/posts/%s", mId);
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
