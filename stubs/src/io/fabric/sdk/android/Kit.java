/*
 * Plain stand-in for Fabric's Kit (io.fabric.sdk.android, not served by Maven Central).
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Base of a kit started by Fabric.with; it keeps the application context it was started with.
 */
public abstract class Kit {
    Context context;

    public Context getContext() {
        return context;
    }
}
