package co.wellafen.famous;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

import co.wellafen.famous.service.DailyBonusService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The app as the launcher and the tests start it: before the app's own start runs, the host
 * starts the server stand-in on this machine, connects the billing stand-in, and writes the
 * app's server setting and the Twitter stand-in's account, the way a user would set them.
 */
public class StandInApplication extends FamousApplication {
    public static StandInServer server;
    /** The Twitter account the Twitter stand-in signs in as. */
    public static String twitterAccount = "standin_me";
    private static ServiceController<DailyBonusService> sBonusService;

    @Override
    public void onCreate() {
        // Each start of the app (each test) begins as a new process would: no screen or service of
        // the earlier start is left, and the server is freshly seeded.
        AppDriver.closeAll();
        // A new process also has no snackbar of the earlier one still queued in front.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        // The earlier start's service goes first, as in a new process.
        if (sBonusService != null) {
            sBonusService.destroy();
        }
        if (server != null) {
            server.stop();
        }
        // A fresh server for each start, so no test sees what another left on it.
        server = StandInServer.start();
        // Written before super.onCreate, so the app's own start finds them already set.
        getSharedPreferences("stolen_preferences", Context.MODE_PRIVATE).edit()
                .putInt("preference_server_config", 1)
                .putString("preference_custom_endpoint", server.apiUrl())
                .commit();
        getSharedPreferences("twitter_stand_in", Context.MODE_PRIVATE).edit()
                .putString("screen_name", twitterAccount)
                .putString("api_url", server.rootUrl())
                .commit();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StandInBillingService.class.getName()),
                new StandInBillingService(this));
        super.onCreate();
        // The system creates the service the app starts, and hands its binder to the screens
        // that bind to it.
        Intent bonus = new Intent(this, DailyBonusService.class);
        // Created once per start; every later bind to it gets this same binder.
        sBonusService = Robolectric.buildService(DailyBonusService.class, bonus).create();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bonus,
                new ComponentName(this, DailyBonusService.class), sBonusService.get().onBind(bonus));
    }
}
