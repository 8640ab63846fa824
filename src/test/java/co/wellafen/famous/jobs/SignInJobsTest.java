package co.wellafen.famous.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.WelcomeActivity;
import co.wellafen.famous.activity.registration.TwitterLoginActivity;
import co.wellafen.famous.activity.tutorial.TutorialWelcomeActivity;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.network.packet.request.MeRequest;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.service.MyGcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/**
 * The jobs of launch, sign-in with an invite code, the welcome chain, the server setting and
 * sign-out, each run as a user would against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignInJobsTest {
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app, which asks for a sign-in, and taps the button as the given Twitter account. */
    static Activity launchAndTapSignIn(AppDriver driver, String screenName) {
        // commit writes synchronously, so the name is stored before the app launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("twitter_stand_in", 0).edit()
                .putString("screen_name", screenName).commit();
        driver.launch();
        Activity login = driver.follow(0);
        assertTrue(login instanceof TwitterLoginActivity);
        login.findViewById(R.id.btn_twitter_login).performClick();
        return login;
    }

    /**
     * Robolectric hands back the oldest intent not yet taken, or null when none was started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * True when any visible text contains the given text as a substring.
     */
    static boolean shows(AppDriver driver, String text) {
        for (String shown : driver.visibleTexts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchWithStoredTicketOpensWelcomeAndPushFlagReachesTabs() {
        launchAndTapSignIn(driver, "standin_vip");
        // Ticket and tutorial done: the sign-in moves on to the welcome screen.
        assertTrue(driver.follow(2000) instanceof WelcomeActivity);
        assertNotNull(SessionManager.getSessionId());
        // Lets the welcome screen's requests finish before the next started intent is read.
        AppDriver.settle(2000);
        Intent tabs = nextStarted();
        assertEquals(TabActivity.class.getName(), tabs.getComponent().getClassName());
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(tabs.getBooleanExtra("intent_extra_go_to_notification_screen", true));

        // A push arrives; the user taps its notification.
        Robolectric.buildService(MyGcmListenerService.class,
                new Intent().putExtra("from", "gcm-sender").putExtra("message", "Ava faved you"))
                .create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals("Ava faved you", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Starts the intent saved in the notification's pending intent, as tapping it would.
        driver.start(shadowOf(shown.get(0).contentIntent).getSavedIntent());

        assertTrue(driver.follow(0) instanceof WelcomeActivity);
        AppDriver.settle(2000);
        tabs = nextStarted();
        assertEquals(TabActivity.class.getName(), tabs.getComponent().getClassName());
        // Here the default is false, so the extra must be present and true.
        assertTrue(tabs.getBooleanExtra("intent_extra_go_to_notification_screen", false));
    }

    @Test
    public void signInAsksForInviteCodeKeepsUserOnWrongCodeAndMovesOnWithGoodOne() {
        StandInServer server = StandInApplication.server;
        Activity login = launchAndTapSignIn(driver, "standin_me");
        AppDriver.settle(2000);

        // The server's person and token are stored; no ticket yet, so the screen asks for a code.
        assertEquals(server.personId("standin_me"), CoreServices.getUserManager().getMeObject().id);
        assertNotNull(SessionManager.getSessionId());
        assertFalse(SessionManager.getHasGoldenTicket());
        assertEquals(View.GONE, login.findViewById(R.id.btn_twitter_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_invite_code).getVisibility());

        EditText code = (EditText) login.findViewById(R.id.edit_invite_code);
        // A wrong code must leave the user on this screen with nothing started.
        code.setText("NOTACODE");
        login.findViewById(R.id.btn_submit_invite_code).performClick();
        AppDriver.settle(2000);
        assertTrue(shows(driver, "That invite code is not valid"));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());

        code.setText("famous1");
        login.findViewById(R.id.btn_submit_invite_code).performClick();
        AppDriver.settle(2000);
        assertTrue(SessionManager.getHasGoldenTicket());
        // The tutorial is not done yet, so it opens next.
        assertEquals(TutorialWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Two requests, the wrong code and the good one, both reached the server.
        assertEquals(2, server.requestCount("/invites/usecode"));
    }

    @Test
    public void welcomeChainShowsFailureAndRetriesOnNextResume() {
        StandInServer server = StandInApplication.server;
        server.failNext("/app/structure/explore", 500, "Explore is resting");
        launchAndTapSignIn(driver, "standin_vip");
        Activity welcome = driver.follow(2000);
        assertTrue(welcome instanceof WelcomeActivity);
        AppDriver.settle(2000);

        assertTrue(shows(driver, "Explore is resting"));
        // The chain stops at the failed explore fetch, so /me is never requested.
        assertEquals(0, server.requestCount("/me"));
        assertNull(nextStarted());

        driver.controller.pause().resume();
        AppDriver.settle(2000);
        // Config fetched twice shows the resume restarts the chain from its first request.
        assertEquals(2, server.requestCount("/app/config"));
        assertEquals(2, server.requestCount("/app/structure/explore"));
        assertEquals(1, server.requestCount("/me"));
        assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, CoreServices.getUserManager().getExploreStructure().size());
    }

    @Test
    public void requestsGoToTheServerTheSettingNamesElseTheBuiltInUrl() {
        // A second server, so requests can be told apart by which one counts them.
        StandInServer other = StandInServer.start();
        try {
            // The user points the setting at another server; the app reads it when it starts.
            app.getSharedPreferences("stolen_preferences", 0).edit()
                    .putString("preference_custom_endpoint", other.apiUrl()).commit();
            // Starting CoreServices again makes it read the endpoint setting just written.
            CoreServices.start(app);
            launchAndTapSignIn(driver, "standin_vip");
            assertTrue(driver.follow(2000) instanceof WelcomeActivity);
            AppDriver.settle(2000);
            assertEquals(1, other.requestCount("/vendor/twitter/login"));
            assertEquals(1, other.requestCount("/me"));
            assertEquals(0, StandInApplication.server.requestCount("/vendor/twitter/login"));
            assertEquals(0, StandInApplication.server.requestCount("/me"));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the server running.
            other.stop();
        }

        // Removing both keys and restarting sends requests back to the built-in base.
        app.getSharedPreferences("stolen_preferences", 0).edit()
                .remove("preference_server_config").remove("preference_custom_endpoint").commit();
        CoreServices.start(app);
        assertEquals("https://api.app.example/api/me", new MeRequest().getUrl());
    }

    @Test
    public void unauthorizedAnswerEndsTheSessionAndReturnsToSignIn() {
        // The server accepts the sign-in, then no longer accepts the token.
        StandInApplication.server.failNext("/app/config", 401, "Invalid or expired session");
        launchAndTapSignIn(driver, "standin_vip");
        assertTrue(driver.follow(2000) instanceof WelcomeActivity);

        // After the 401 the session id and ticket are gone and the app goes back to the sign-in
        // screen with its button shown.
        Activity root = driver.follow(2000);
        assertNull(SessionManager.getSessionId());
        assertFalse(SessionManager.getHasGoldenTicket());
        Activity login = driver.follow(0);
        assertTrue(root.getClass().getName(), login instanceof TwitterLoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_twitter_login).getVisibility());
    }
}
