package co.wellafen.famous;

import android.content.Context;

import standin.StandInServer;

/**
 * The app as the launcher and the tests start it: before the app's own start runs, the host
 * starts the server stand-in on this machine and writes the app's server setting and the
 * Twitter stand-in's account, the way a user would set them on a device.
 */
public class StandInApplication extends FamousApplication {
    public static StandInServer server;
    /** The Twitter account the Twitter stand-in signs in as. */
    public static String twitterAccount = "standin_me";

    @Override
    public void onCreate() {
        if (server == null) {
            server = StandInServer.start();
        }
        getSharedPreferences("stolen_preferences", Context.MODE_PRIVATE).edit()
                .putInt("preference_server_config", 1)
                .putString("preference_custom_endpoint", server.apiUrl())
                .commit();
        getSharedPreferences("twitter_stand_in", Context.MODE_PRIVATE).edit()
                .putString("screen_name", twitterAccount)
                .putString("api_url", server.rootUrl())
                .commit();
        super.onCreate();
    }
}
