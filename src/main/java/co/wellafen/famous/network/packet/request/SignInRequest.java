/*
 * Starts sign-in by POSTing the phone number and country code under the keys phonenumber and
 * countrycode. It does not override needAuth, so it keeps the base class's setting.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class SignInRequest extends BaseRequest {

    public SignInRequest(final String phoneNumber, final String countryCode) {
        mParams = new HashMap<>();
        mParams.put("phonenumber", phoneNumber);
        mParams.put("countrycode", countryCode);

        // This runs after both keys are put, so the getParams() passed here is read after the
        // constructor has stored them.
        printRequestInfo(getUrl(), getParams());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/signin";
        return mBaseUrl + endPoint;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
