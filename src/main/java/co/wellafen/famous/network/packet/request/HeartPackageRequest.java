/*
 * Describes a request for the hearts shop packages at /shop/packages/hearts, with method code 0
 * and no authentication.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class HeartPackageRequest extends BaseRequest{

	@Override
	public String getUrl() {
		return mBaseUrl + "/shop/packages/hearts";
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public boolean needAuth() {
		return false;
	}

}
