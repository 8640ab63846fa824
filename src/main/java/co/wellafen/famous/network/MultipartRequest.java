/*
 * Builds the whole multipart body in memory on each getBody call: the string entries first, then
 * the file's bytes, then the closing boundary. The Bearer header is read from SessionManager once,
 * when the request is constructed, so a later change of token does not reach it. The params map
 * passed to GsonRequest is null and getBody is overridden without calling super, so the
 * form-params path is not used.
 */
package co.wellafen.famous.network;

import co.wellafen.famous.managers.SessionManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data POST with the session's Bearer header: one part per string entry, and the
 * image file, when there is one, as the JPEG part "photo". The answer is read like a GsonRequest.
 */
public class MultipartRequest<T> extends GsonRequest<T> {
    private static final String LINE_END = "\r\n";

    /**
     * Random per request so the boundary is unlikely to occur inside a part or the image bytes;
     * getBodyContentType and getBody must both use this same value.
     */
    private final String mBoundary = "famous-" + UUID.randomUUID().toString();
    private final File mFile;
    private final Map<String, String> mStringParts;

    public MultipartRequest(String url, Class<T> clazz, Response.ErrorListener errorListener,
                            Response.Listener<T> listener, File file, Map<String, String> stringParts) {
        // The cast picks the params overload; a bare null would also match the JSON-string
        // constructor and not compile.
        super(Method.POST, url, clazz, authHeader(), (Map<String, String>) null, listener, errorListener);
        mFile = file;
        mStringParts = stringParts;
    }

    private static Map<String, String> authHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + SessionManager.getSessionId());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (mStringParts != null) {
                for (Map.Entry<String, String> part : mStringParts.entrySet()) {
                    // Each part opens with the boundary line, then its headers, a blank line and
                    // the value; multipart/form-data requires CRLF line ends.
                    write(out, "--" + mBoundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + part.getValue() + LINE_END);
                }
            }
            if (mFile != null) {
                write(out, "--" + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"photo\"; filename=\"" + mFile.getName() + "\"" + LINE_END
                        + "Content-Type: image/jpeg" + LINE_END + LINE_END);
                // The file is copied in 8 KB chunks into the in-memory buffer, so the whole image
                // is held in memory alongside the text parts.
                InputStream in = new FileInputStream(mFile);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Ends the photo's data so the next boundary line starts on a line of its own.
                write(out, LINE_END);
            }
            // The trailing -- marks the final boundary, telling the server that no parts follow.
            write(out, "--" + mBoundary + "--" + LINE_END);
            return out.toByteArray();
        } catch (IOException e) {
            // Volley hands this on to the error listener.
            throw new RuntimeException(e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // UTF-8 so non-ASCII text matches the charset declared in each text part.
        out.write(text.getBytes("UTF-8"));
    }
}
