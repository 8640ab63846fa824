/*
 * Creates an account with a POST of the phone number, country code, name and theme. It does not
 * override needAuth, so it keeps the base class's setting.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class SignupRequest extends BaseRequest {

    public SignupRequest(final String phoneNumber, final String countryCode, final String name, final int theme) {
        mParams = new HashMap<>();
        mParams.put("phonenumber", phoneNumber);
        mParams.put("countrycode", countryCode);
        mParams.put("name", name);
        // The theme int is put in as its decimal text, so theme 2 is sent as "2".
        mParams.put("theme", Integer.toString(theme));

        printRequestInfo(getUrl(), getParams());
    }

    @Override
    public String getUrl() {
        final String endPoint = "/signup";
        return mBaseUrl + endPoint;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
