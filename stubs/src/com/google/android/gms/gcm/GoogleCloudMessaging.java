/*
 * Plain stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm, not
 * served by Maven Central at this version).
 */
package com.google.android.gms.gcm;

/**
 * Google Cloud Messaging constants; the scope is the one of GCM registration tokens.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
