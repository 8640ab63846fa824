/*
 * Sends a Volley request whose headers, body and answer class are fixed at construction, and turns
 * the answer bytes into a T. Each public constructor sets one kind of body and passes null for the
 * other to the private constructor. getBody and getBodyContentType then prefer the JSON string and
 * otherwise leave the params to Volley's Request. A bad charset or malformed JSON becomes a
 * ParseError for the error listener instead of reaching the listener.
 */
package co.wellafen.famous.network;

import co.wellafen.famous.managers.SessionManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request whose answer is read into a class with the session's Gson. The body is either a
 * JSON string (sent as application/json) or form params; null params send no body.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final String mJsonBody;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, String jsonBody,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, null, jsonBody, listener, errorListener);
    }

    /**
     * A caller passing null params must cast it to Map, as MultipartRequest does, because a bare
     * null matches both public signatures.
     */
    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, params, null, listener, errorListener);
    }

    private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                        String jsonBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mParams = params;
        mJsonBody = jsonBody;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default empty map, so no Authorization header is
        // sent.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public String getBodyContentType() {
        // Without a JSON string this is Volley's form-urlencoded default, matching how the params
        // are encoded.
        return mJsonBody != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mJsonBody != null) {
            try {
                // UTF-8 matches the charset in JSON_CONTENT_TYPE; every JVM must support it, so
                // the catch does not fire in practice.
                return mJsonBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset named in the Content-Type header is used, with UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, so a successful answer can still deliver null.
            T result = SessionManager.getInstance().getGson().fromJson(json, mClazz);
            // The answer's cache headers let Volley's cache keep it according to the server's
            // rules.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only after a successful parse and only if the request was not
        // cancelled.
        mListener.onResponse(response);
    }
}
