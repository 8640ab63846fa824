/*
 * Describes a GET for /app/structure/explore under mBaseUrl; needAuth is not overridden here, so
 * the base class's default applies.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

public class ExploreStructureRequest extends BaseRequest{

	private String mId;
	@Override
	public String getUrl() {
		return mBaseUrl + "/app/structure/explore";
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.GET;
	}

}
