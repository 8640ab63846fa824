/*
 * Loads fonts from assets at fonts/<name>.otf and caches each Typeface by its path in a static
 * table, so a font is read from assets only once per process. Each lookup and load runs while
 * holding the cache's lock, so concurrent first requests for the same path create it only once.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.Typeface;

import co.wellafen.famous.utils.Logging;

import java.util.Hashtable;

public class FamousTypeFaces {
    static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context ctx, String fontName) {
        StringBuilder strb = new StringBuilder("fonts/");
        strb.append(fontName).append(".otf");

        String assetPath = strb.toString();
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(ctx.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Logging.log("Could not get typeface '" + assetPath
                            + "' because " + e.getMessage());
                    // A failed load is not cached, so the next call tries again; this caller gets
                    // null.
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
