/*
 * Buys an invite-code package by sending the package id under the key productid, the same name as
 * the field InviteCodeProduct carries in InviteCodePackageResponse, to the invite purchase path
 * with auth.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import java.util.HashMap;

public class PurchaseInviteCodeRequest extends BaseRequest {
    public PurchaseInviteCodeRequest(final String packageId) {
        mParams = new HashMap<>();
        mParams.put("productid", packageId);
    }

    @Override
    public String getUrl() {
        return mBaseUrl + String.format("/shop/packages/invites/purchase");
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
