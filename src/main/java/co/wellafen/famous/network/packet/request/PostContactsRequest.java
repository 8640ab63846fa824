/*
 * Uploads the device's local contacts as a JSON body to /me/contacts with authentication. The
 * constructor reads the contacts from UserManager, turns each into a PersonInfo, adds the network
 * country code when there is one, and serializes the result into mJsonRequestBody with the
 * session's Gson.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.BaseRequest;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PostContactsRequest extends BaseRequest {
	
	public PostContactsRequest() {
		JsonBody body = new JsonBody();

        body.contacts = new ArrayList<PersonInfo>();

        // countrycode is set only for a non-null lookup; otherwise it stays null in the body.
        if (Utility.getPhoneNetworkISOCode() != null) {
            body.countrycode = Utility.getPhoneNetworkISOCode();
        }

		// Each map key becomes a contact id, and its ContactInfo.phone becomes the number; for
		// example, {"7" -> phone "555"} adds {"id":"7","phonenumber":"555"}.
		HashMap<String, UserManager.ContactInfo> contactInfo = CoreServices.getUserManager().getLocalContactsInfo();

		// The order follows the HashMap's keys, so it is unspecified; an empty map sends an empty
		// contacts list.
		for (String id : contactInfo.keySet()) {
            body.contacts.add(new PersonInfo(id, contactInfo.get(id).phone));
        }

        Gson gson = SessionManager.getInstance().getGson();
        // The body goes into mJsonRequestBody, not mParams, so the request sends JSON instead of
        // form fields.
        mJsonRequestBody = gson.toJson(body);
	}

	@Override
	public String getUrl() {
		return mBaseUrl + String.format("/me/contacts");
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

	/**
	 * Gson builds the JSON keys from these field names, so renaming a field can change what the
	 * server receives.
	 */
	static class JsonBody {	
		public ArrayList<PersonInfo> contacts;
        public String countrycode;
	}
	
	static class PersonInfo {

		public PersonInfo(String id, String phonenumber) {
			this.id = id;
			this.phonenumber = phonenumber;
		}

		public String id;
		public String phonenumber;
	}
}
