/*
 * Plain stand-in for Google Play services' ConnectionResult (com.google.android.gms.common, not
 * served by Maven Central at this version).
 */
package com.google.android.gms.common;

/**
 * Status codes of Google Play services on the device.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
}
