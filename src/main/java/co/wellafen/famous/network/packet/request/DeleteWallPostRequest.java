package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class DeleteWallPostRequest extends BaseRequest {

	private String mId;
	
	public DeleteWallPostRequest(String postId) {
		mId = postId;
	}

	@Override
	public String getUrl() {
		// Method 3 on the post URL; PostDislikeRequest and PersonPhotoDeleteRequest use this same
		// code.
		return mBaseUrl + String.format("/posts/%s", mId);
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
