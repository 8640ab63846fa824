/*
 * Keeps the signed-in state in local preferences through static getters and setters, and holds one
 * shared Gson built when the class loads. Every read and write goes through LocalPreferenceManager
 * with the application context from CoreServices, so these statics need no activity and keep no
 * copy of the values. handleInvalidSession clears all three stored values before it starts
 * RootActivity, so the new task begins signed out. GsonRequest parses every server answer with
 * getGson, so an adapter registered here applies to all of those responses.
 */
package co.wellafen.famous.managers;

import android.content.Context;
import android.content.Intent;

import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.network.data.Meta;
import co.wellafen.famous.network.data.Tag;
import co.wellafen.famous.network.data.activity.ActivityItemEnum;
import co.wellafen.famous.network.data.activity.BaseActivityItem;
import co.wellafen.famous.network.data.feeds.BaseFeedItem;
import co.wellafen.famous.network.data.feeds.FeedItemEnum;
import co.wellafen.famous.network.data.notification.BaseNotificationItem;
import co.wellafen.famous.network.data.notification.NotificationEnum;
import co.wellafen.famous.network.data.wall.BaseWallEnum;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.LocalPreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The signed-in session: its token and the golden ticket and tutorial flags, kept in the local
 * preferences, and the Gson that reads and writes the server's JSON with the data classes'
 * own (de)serializers.
 */
public class SessionManager {
    /**
     * Stored under a key of its own, while the session and golden-ticket keys come from Constants.
     */
    private static final String PREFERENCE_COMPLETED_TUTORIAL = "preference_completed_tutorial";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and the Gson is built
     * only once.
     */
    private static final SessionManager sInstance = new SessionManager();

    private final Gson mGson;

    private SessionManager() {
        // The profilewall and wall packages each have a BaseWallItem, so both are written fully
        // qualified here to tell them apart.
        mGson = new GsonBuilder()
                .registerTypeAdapter(Meta.class, Meta.getJsonDeserailizer())
                .registerTypeAdapter(Tag.class, Tag.getJsonSerailizer())
                .registerTypeAdapter(Tag.class, Tag.getJsonDeserailizer())
                .registerTypeAdapter(FeedItemEnum.class, FeedItemEnum.getJsonSerailizer())
                .registerTypeAdapter(FeedItemEnum.class, FeedItemEnum.getJsonDeserailizer())
                .registerTypeAdapter(BaseFeedItem.class, BaseFeedItem.getJsonDeserailizer())
                .registerTypeAdapter(NotificationEnum.class, NotificationEnum.getJsonSerailizer())
                .registerTypeAdapter(NotificationEnum.class, NotificationEnum.getJsonDeserailizer())
                .registerTypeAdapter(BaseNotificationItem.class, BaseNotificationItem.getJsonDeserailizer())
                .registerTypeAdapter(ActivityItemEnum.class, ActivityItemEnum.getJsonSerailizer())
                .registerTypeAdapter(ActivityItemEnum.class, ActivityItemEnum.getJsonDeserailizer())
                .registerTypeAdapter(BaseActivityItem.class, BaseActivityItem.getJsonDeserailizer())
                .registerTypeAdapter(co.wellafen.famous.network.data.profilewall.BaseWallItem.class,
                        co.wellafen.famous.network.data.profilewall.BaseWallItem.getJsonDeserailizer())
                .registerTypeAdapter(BaseWallEnum.class, BaseWallEnum.getJsonSerailizer())
                .registerTypeAdapter(BaseWallEnum.class, BaseWallEnum.getJsonDeserailizer())
                .registerTypeAdapter(co.wellafen.famous.network.data.wall.BaseWallItem.class,
                        co.wellafen.famous.network.data.wall.BaseWallItem.getJsonDeserailizer())
                .create();
    }

    public static SessionManager getInstance() {
        return sInstance;
    }

    /**
     * Shared by every GsonRequest; a Gson instance is thread-safe, so Volley's worker threads can
     * parse with it at the same time.
     */
    public Gson getGson() {
        return mGson;
    }

    private static Context context() {
        return CoreServices.getApplicationContext();
    }

    /**
     * The server token sent as the Bearer header; null when signed out.
     */
    public static String getSessionId() {
        String id = LocalPreferenceManager.getStringValue(context(), Constants.PREFERENCE_SESSION_ID);
        // An empty stored string counts as signed out as well, so callers only need to check for
        // null.
        return id == null || id.isEmpty() ? null : id;
    }

    /**
     * A null id signs out.
     */
    public static void setSessionId(String sessionId) {
        LocalPreferenceManager.setStringValue(context(), Constants.PREFERENCE_SESSION_ID, sessionId);
    }

    public static boolean getHasGoldenTicket() {
        return LocalPreferenceManager.getBooleanValue(context(), Constants.PREFERENCE_GOLDEN_TICKET);
    }

    public static void setHasGoldenTicket(boolean hasGoldenTicket) {
        LocalPreferenceManager.setBooleanValue(context(), Constants.PREFERENCE_GOLDEN_TICKET, hasGoldenTicket);
    }

    public static boolean getCompletedTutorial() {
        return LocalPreferenceManager.getBooleanValue(context(), PREFERENCE_COMPLETED_TUTORIAL);
    }

    public static void setCompletedTutorial(boolean completedTutorial) {
        LocalPreferenceManager.setBooleanValue(context(), PREFERENCE_COMPLETED_TUTORIAL, completedTutorial);
    }

    /**
     * Signs out (the server refused the token, or the user logged out) and starts over from
     * RootActivity in a new task, which then asks for a sign-in.
     */
    public static void handleInvalidSession() {
        Context context = context();
        // Cleared before the restart so RootActivity finds no token, and the flags are reset so
        // the next sign-in does not inherit them.
        setSessionId(null);
        setHasGoldenTicket(false);
        setCompletedTutorial(false);

        Intent intent = new Intent(context, RootActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK also removes the old task's activities, so Back cannot return to a signed-in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
