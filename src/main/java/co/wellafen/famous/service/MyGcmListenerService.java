package co.wellafen.famous.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Counts up for each message so every notification gets its own id and none replaces an
     * earlier one. The count resets when the process dies.
     */
    private static int NOTIFICATION_ID = 0;
    private static final String TAG = "monkey";
    /**
     * Called when message is received.
     *
     * @param from sender ID or topic the message came from
     * @param data Bundle containing message data as keyvalue pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any of these may be null if the key is missing. A null message still posts a
        // notification, just with empty text.
        String message = data.getString("message");
        String type = data.getString("type");
        String type_text = data.getString("type_text");
        Logging.log(TAG, "From: " + from);
        Logging.log(TAG, "Message: " + message);
        Logging.log(TAG, "Data: " + data);
        Logging.log(TAG, "type: " + type);
        Logging.log(TAG, "type_text: " + type_text);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(final String message) {
        Intent intent = new Intent(this, RootActivity.class);
        long nowTime = System.currentTimeMillis();
        // The timestamp extra tells the launches apart, but extras alone don't make PendingIntents distinct.
        intent.putExtra("notification_id", nowTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification's own id as request code gives each notification its own one-shot PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(CoreServices.getApplicationContext().getResources(), R.drawable.ic_gcm_famous_icon);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(largeIconBitmap)
                .setSmallIcon(R.drawable.ic_gcm_famous_icon)
                .setContentTitle("Famous")
                .setAutoCancel(true)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
        NOTIFICATION_ID++;

        // GCM delivers on a worker thread. Manager state and the bus are touched on the main
        // thread, which the bus requires by default.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                UserManager um = CoreServices.getUserManager();

                if (um.getMeObject() != null) {
                    Utility.forceExpirePersonRelatedViewAndLeaderboard(um.getMeObject().id);
                }

                um.setNotificationComing(true);

                ApiEvent<String> event = new ApiEvent.NotificationEvent();
                event.setResult(message);
                BusProvider.getInstance().post(event);
            }
        });


    }
}
