/*
 * Plain stand-in for Google Play services' InstanceID (com.google.android.gms.iid, not served by
 * Maven Central at this version). A token is made once per sender and scope and kept in
 * SharedPreferences "gms_stand_in".
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's identity, giving registration tokens for senders.
 */
public class InstanceID {
    private final SharedPreferences settings;

    private InstanceID(Context context) {
        settings = context.getApplicationContext().getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    /** Works on the app's stored state, so every instance gives the same tokens. */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The token for this sender and scope: the kept one, or a new one kept from now on. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = settings.getString(key, null);
            if (token == null) {
                // The token is made locally with no server call, so IOException never comes here.
                token = UUID.randomUUID().toString().replace("-", "");
                settings.edit().putString(key, token).apply();
            }
            return token;
        }
    }
}
