/*
 * Describes a request for the invite shop packages at /shop/packages/invites, with method code 0
 * and no authentication.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

public class InviteCodePackageRequest extends BaseRequest{

	@Override
	public String getUrl() {
		return mBaseUrl + "/shop/packages/invites";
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
