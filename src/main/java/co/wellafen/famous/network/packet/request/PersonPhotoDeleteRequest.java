package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class PersonPhotoDeleteRequest extends BaseRequest {
	
	private String mPhotoId;
	
	public PersonPhotoDeleteRequest(String photoId) {
		mPhotoId = photoId;
	}
	
	@Override
	public String getUrl() {
		// DELETE on the photo URL; note the path is "/photos", not under "/people".
		return mBaseUrl + "/photos/" + mPhotoId;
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
