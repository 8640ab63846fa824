/*
 * Buys a heart package by sending the given package id under the key productid, the same name as
 * the field HeartProduct carries in HeartPackageResponse, to the heart purchase path with auth.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import java.util.HashMap;

public class PurchaseHeartRequest extends BaseRequest {
    public PurchaseHeartRequest(final String packageId) {
        mParams = new HashMap<>();
        mParams.put("productid", packageId);
    }

    @Override
    public String getUrl() {
        return mBaseUrl + String.format("/shop/packages/hearts/purchase");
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
