/*
 * Plain stand-in for Google Play services' GcmPubSub (com.google.android.gms.gcm, not served by
 * Maven Central at this version). There is no GCM server: a subscription is kept on the device, in
 * SharedPreferences "gms_stand_in", key "topics".
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Subscribes a registration token to GCM topics.
 */
public class GcmPubSub {
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9\\-_.~%]{1,900}");
    private final SharedPreferences settings;

    private GcmPubSub(Context context) {
        settings = context.getApplicationContext().getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    /** Works on the app's stored state, so every instance sees the same topics. */
    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<String>(settings.getStringSet("topics", new HashSet<String>()));
            topics.add(topic);
            // The topic is only recorded on the device, with no network call, so IOException is
            // never thrown here.
            settings.edit().putStringSet("topics", topics).apply();
        }
    }
}
