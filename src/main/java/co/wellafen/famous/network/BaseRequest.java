/*
 * Holds what JsonCall reads to send one HTTP call: the target URL, form params, an auth flag and
 * an optional JSON body. Subclasses fill the public fields, and mBaseUrl is read from the
 * ServerConfig singleton when each instance is created.
 */
package co.wellafen.famous.network;

import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.ServerConfig;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseRequest {
    public String mBaseUrl = ServerConfig.getInstance().getApiUrl();
    public HashMap<String, String> mParams;
    public boolean mNeedAuth = false;
    public String mUrl;
    public String mJsonRequestBody = null;

    /**
     * params must not be null; entries are logged as key:value in HashMap iteration order, which
     * is unspecified.
     */
    public void printRequestInfo(String url, HashMap<String, String> params) {
        Logging.log("REQUEST URL: " + url);
        Logging.log("REQUEST PARAMETERS ");
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> mapEntry = iterator.next();
            Logging.log(mapEntry.getKey() + ":" + mapEntry.getValue());
        }
    }

    public void printRequestInfo(String url) {
        Logging.log("REQUEST URL: " + url);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The method follows only mParams: any non-null map, even an empty one, means POST, otherwise
     * GET, including when mJsonRequestBody is set.
     */
    public int getHttpMethod() {
        if (mParams != null)
            return Request.Method.POST;
        else
            return Request.Method.GET;
    }

    public boolean needAuth() {
        return mNeedAuth;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public String getJsonRequestBody() {
        return mJsonRequestBody;
    }
}
