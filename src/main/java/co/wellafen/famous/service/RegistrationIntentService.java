/*
 * Runs on the IntentService worker thread: fetches a GCM registration token for GCM_SENDER_ID,
 * hands it to UserManager.fetchPushToken, subscribes it to each topic in TOPICS, and stores true
 * in the sentTokenToServer preference. Any exception in those steps stores false instead. In both
 * cases a local registrationComplete broadcast follows, so listeners can read the result.
 */
package co.wellafen.famous.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import co.wellafen.famous.utils.LocalPreferenceManager;
import co.wellafen.famous.utils.Logging;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "monkey";
    private static final String[] TOPICS = {"global"};
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        // The name is used for the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            Logging.log(TAG, "GCM Sender ID: " + GCM_SENDER_ID);
            // getToken blocks on the network, which is fine here because onHandleIntent runs off
            // the main thread.
            String token = instanceID.getToken(GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Logging.log(TAG, "GCM Registration Token received");


            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Reached only if the token was sent and every topic subscription succeeded; a failure
            // in subscribeTopics leaves false even though the token was already passed on.
            LocalPreferenceManager.setBooleanValue(this, "sentTokenToServer", true);
        } catch (Exception e) {
            Logging.log(TAG, "Failed to complete token refresh");
            LocalPreferenceManager.setBooleanValue(this, "sentTokenToServer", false);
        }
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        Logging.log("called it");
        CoreServices.getUserManager().fetchPushToken(token);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        // Each topic name gets the /topics/ prefix, so global becomes /topics/global.
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
