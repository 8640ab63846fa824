/*
 * Sends one BaseRequest through the shared Volley queue and reports either the Gson-parsed result
 * of type T or an error string to a RequestListener. addListener must be called before execute,
 * because execute hands the two Volley listeners it builds straight to GsonRequest. On error the
 * body is read as a BasePacketResponse envelope, so a 401 meta code can clear the session before
 * the caller hears of the failure.
 */
package co.wellafen.famous.network;

import android.util.Log;

import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Logging;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

public class JsonCall<T> {
    private final Class<T> mResponseClazz;
    private RequestListener mListener;
    private com.android.volley.Response.Listener<T> mVListener;
    private com.android.volley.Response.ErrorListener mVErrorListener;
    private BaseRequest mReq;

    public JsonCall(BaseRequest req, Class<T> responseClazz) {
        mResponseClazz = responseClazz;
        mReq = req;
    }

    /**
     * Each call replaces both Volley listeners, so the last listener added is the one a later
     * execute uses.
     */
    public void addListener(final RequestListener listener) {
        mVErrorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    listener.onError("system error", null);
                } else if (error.networkResponse != null) {
                    // Reached when the server replied with a status, such as a 4xx or 5xx; errors
                    // with no response, such as a failed connection, fall to the last branch.
                    Gson gson = SessionManager.getInstance().getGson();

                    BasePacketResponse bundleResponse = null;
                    // Any parse failure leaves bundleResponse null, so the raw body text is
                    // reported instead.
                    try {
                        String jsonString = new String(error.networkResponse.data);
                        Logging.log(jsonString, Log.VERBOSE);
                        bundleResponse = gson.fromJson(jsonString, BasePacketResponse.class);
                    } catch (Exception e) {

                    }
                    if (bundleResponse != null) {
                        if (bundleResponse != null && bundleResponse.meta != null && bundleResponse.meta.code == 401) {
                            // Example: the body {"meta":{"code":401,"error_message":"expired"}}
                            // runs handleInvalidSession first, then onError(" error messages:
                            // expired", envelope).
                            SessionManager.handleInvalidSession();
                        }
                        // When the envelope has no meta, the message reads " error messages:
                        // null".
                        listener.onError(String.format(" error messages: %s", bundleResponse.meta != null ? bundleResponse.meta.error_message : null), bundleResponse);
                    } else {
                        VolleyError tempError = new VolleyError(new String(error.networkResponse.data), null);
                        listener.onError(tempError.toString(), null);
                    }
                } else {
                    listener.onError(error.toString(), null);
                }
            }
        };
        mVListener = new com.android.volley.Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.onSuccess(response);
            }
        };
    }

    public void execute() {
        GsonRequest<T> request;
        // Authenticated calls add "Authorization: Bearer " plus the current session id; other
        // calls pass null headers.
        if (mReq.needAuth()) {
            HashMap<String, String> headers = new HashMap<String, String>();
            String sessionHeader = "Bearer " + SessionManager.getSessionId();
            headers.put("Authorization", sessionHeader);

            // A JSON body, when set, is sent in place of params; the HTTP method still comes from
            // getHttpMethod.
            if (mReq.getJsonRequestBody() != null) {
                request = new GsonRequest(mReq.getHttpMethod(), mReq.getUrl(), mResponseClazz, headers, mReq.getJsonRequestBody(), mVListener, mVErrorListener);
            } else {
                request = new GsonRequest(mReq.getHttpMethod(), mReq.getUrl(), mResponseClazz, headers, mReq.getParams(), mVListener, mVErrorListener);
            }
        } else {
            if (mReq.getJsonRequestBody() != null) {
                request = new GsonRequest(mReq.getHttpMethod(), mReq.getUrl(), mResponseClazz, null, mReq.getJsonRequestBody(), mVListener, mVErrorListener);
            } else {
                request = new GsonRequest(mReq.getHttpMethod(), mReq.getUrl(), mResponseClazz, null, mReq.getParams(), mVListener, mVErrorListener);
            }
        }
        CoreServices.getNetworkRequestQueue().add(request);
    }


    /**
     * This T is separate from the class's T, and addListener takes the raw type, so onSuccess
     * receives the parsed response untyped.
     */
    public interface RequestListener<T> {
        public void onSuccess(T response);

        public void onError(String error, BasePacketResponse bundleResponse);
    }

}
