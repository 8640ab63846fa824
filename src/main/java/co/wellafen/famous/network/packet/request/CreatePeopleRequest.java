/*
 * Creates a person entry from a phone number and name by posting form parameters to /people with
 * authentication, and adds a country code when one is available.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;
import co.wellafen.famous.utils.Utility;

import com.android.volley.Request;

import java.util.HashMap;

public class CreatePeopleRequest extends BaseRequest {
	
	public CreatePeopleRequest(String phone, String name) {
		mParams = new HashMap<String, String>();
		mParams.put("phonenumber", phone);
		mParams.put("name", name);

        // The country code is sent only when the lookup is non-null; a second call supplies the
        // value, so the key is left out entirely when there is no code.
        if (Utility.getPhoneNetworkISOCode() != null) {
            mParams.put("countrycode", Utility.getPhoneNetworkISOCode());
        }
	}

	@Override
	public String getUrl() {
		return mBaseUrl + String.format("/people");
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
