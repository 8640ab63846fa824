/*
 * Application subclass that, at process start, brings up core services, Helpshift and Twitter,
 * registers activity lifecycle callbacks and starts the daily bonus service; its constructor
 * records the instance for static lookup.
 */
package co.wellafen.famous;

import android.app.Application;
import android.content.Intent;

import co.wellafen.famous.helpshift.HelpshiftManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.service.DailyBonusService;
import co.wellafen.famous.twitter.TwitterManager;
import co.wellafen.famous.utils.LifecycleHandler;
import co.wellafen.famous.utils.Logging;

public class FamousApplication extends Application {
    private static Application appInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        Logging.log("Starting coreservices");
        CoreServices.start(this);
        HelpshiftManager.install(this);
        TwitterManager.initialize(this);

        registerActivityLifecycleCallbacks(new LifecycleHandler());

        // Start the daily bonus service on application start.
        Intent intent = new Intent(this, DailyBonusService.class);
        startService(intent);
    }

    public FamousApplication() {
        // Set in the constructor, so getApplication returns null only until the platform has
        // created this object.
        appInstance = this;
    }

    public static Application getApplication() {
        return appInstance;
    }
}
