/*
 * Asks for people near a point by putting the latitude and longitude into the /lists/nearby query
 * of an authenticated GET.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.Locale;

public class NearbyRequest extends BaseRequest{

	double mLat;
	double mLng;

	public NearbyRequest (double lat, double lng) {
        mLat = lat;
        mLng = lng;
	}

	@Override
	public String getUrl() {
		// Fixed locale keeps '.' as the decimal separator in the query
		String url = String.format(Locale.US, "/lists/nearby?lat=%f&lon=%f", mLat, mLng);
		return mBaseUrl + url;
	}
	
	@Override
	public int getHttpMethod() {
		return Request.Method.GET;
	}

	@Override
	public boolean needAuth() {
		return true;
	}

}
