/*
 * Plain stand-in for Fabric (io.fabric.sdk.android, not served by Maven Central). Not the real
 * SDK: it only holds the kits the app starts, so that Twitter Kit's stand-in can find its context.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the started kits by class. Each call to with() replaces kits of the same class, so a new
 * Application (as in each test) gets kits bound to its own context.
 */
public class Fabric {
    private static Fabric singleton;
    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<Class<? extends Kit>, Kit>();

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            kit.context = context.getApplicationContext();
            singleton.kits.put(kit.getClass(), kit);
        }
        return singleton;
    }

    /** Returns the started kit of that class, or null when Fabric.with has not started one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        return singleton == null ? null : type.cast(singleton.kits.get(type));
    }
}
