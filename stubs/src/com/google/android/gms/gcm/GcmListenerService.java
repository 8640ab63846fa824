/*
 * Plain stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm, not
 * served by Maven Central at this version). A message is delivered as the device does it: by
 * starting the service with the message's extras ("from" plus the data keys).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the app's GCM receiver: each start with a message calls onMessageReceived(from, data).
 */
public abstract class GcmListenerService extends Service {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        if (data != null) {
            String from = data.getString("from");
            data.remove("from");
            // This runs on the main thread, where the real service calls it on a background
            // thread.
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
