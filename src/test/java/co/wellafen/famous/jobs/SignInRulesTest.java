/*
 * Drives the launch screen, the Twitter sign-in screen and the welcome chain under Robolectric,
 * with StandInApplication's StandInServer answering every call, and then checks JsonCall's error
 * delivery and the session Gson's choice of item classes. Launch, failure and recovery are read
 * through SignInJobsTest's helpers: nextStarted takes the next started intent, shows looks for a
 * visible message, and launchAndTapSignIn opens the sign-in screen. SessionManager's session id
 * and golden-ticket flag are static, so a value set early in a test still holds in its later
 * steps. Each server.failNext is queued just before the action it should break, and the retry that
 * follows gets through.
 */
package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.SignInJobsTest.launchAndTapSignIn;
import static co.wellafen.famous.jobs.SignInJobsTest.nextStarted;
import static co.wellafen.famous.jobs.SignInJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.activity.WelcomeActivity;
import co.wellafen.famous.activity.registration.TwitterLoginActivity;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.data.activity.ActivityItemBumped;
import co.wellafen.famous.network.data.feeds.BragFeedItem;
import co.wellafen.famous.network.data.feeds.NewUserItem;
import co.wellafen.famous.network.data.feeds.PhotoFeedItem;
import co.wellafen.famous.network.data.feeds.StealPersonFeedItem;
import co.wellafen.famous.network.data.feeds.TextFeedItem;
import co.wellafen.famous.network.data.notification.NotificationBumpedItem;
import co.wellafen.famous.network.data.notification.NotificationFavedItem;
import co.wellafen.famous.network.data.notification.NotificationInvitedFriendJoinedItem;
import co.wellafen.famous.network.data.notification.NotificationLikedWallPostItem;
import co.wellafen.famous.network.data.notification.NotificationMessageItem;
import co.wellafen.famous.network.data.notification.NotificationTwitterFriendJoinedItem;
import co.wellafen.famous.network.data.notification.NotificationUnfavedItem;
import co.wellafen.famous.network.data.profilewall.PhotoItem;
import co.wellafen.famous.network.data.profilewall.TextItem;
import co.wellafen.famous.network.data.wall.BaseWallEnum;
import co.wellafen.famous.network.data.wall.WallFavePetItem;
import co.wellafen.famous.network.data.wall.WallUpdateAvatarItem;
import co.wellafen.famous.network.packet.request.MeRequest;
import co.wellafen.famous.network.packet.response.ActivityResponse;
import co.wellafen.famous.network.packet.response.FeedsResponse;
import co.wellafen.famous.network.packet.response.MeResponse;
import co.wellafen.famous.network.packet.response.NotificationsResponse;
import co.wellafen.famous.network.packet.response.WallResponse;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The rules and error paths that launch, sign-in, the welcome chain and sign-out rest on, and the
 * plumbing under them: the session's Gson choosing item classes, and errors reaching a listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignInRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppDriver and
     * screen controller.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void launchNeedsBothSessionAndTicketElseSignInWithoutThePushFlag() {
        // A stored session with no golden ticket is not enough, so launch goes to the sign-in
        // screen.
        SessionManager.setSessionId("stored-token");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
        assertEquals(TwitterLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The ticket set here stays set for the third launch below.
        SessionManager.setSessionId(null);
        SessionManager.setHasGoldenTicket(true);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("notification_id", 42L));
        Intent next = nextStarted();
        assertEquals(TwitterLoginActivity.class.getName(), next.getComponent().getClassName());
        // The notification id passed to launch is not carried on to the sign-in screen as the
        // go-to-notifications flag.
        assertFalse(next.hasExtra("intent_extra_go_to_notification_screen"));

        // With both the session and the ticket (still set from above), launch skips sign-in and
        // goes to the welcome screen.
        SessionManager.setSessionId("stored-token");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInFailureShowsTheErrorAndLeavesTheButtonToTryAgain() {
        StandInServer server = StandInApplication.server;
        // The Twitter user lookup fails first, and the zero count below shows the app's own login
        // call is never made without it.
        server.failNext("/1.1/users/lookup.json", 503, "Over capacity");
        // The sign-in screen is kept so the test can tap its button again after each failure.
        Activity login = launchAndTapSignIn(driver, "standin_me");
        AppDriver.settle(2000);
        assertTrue(shows(driver, "Twitter sign-in failed"));
        assertEquals(0, server.requestCount("/vendor/twitter/login"));

        // This time the lookup succeeds, and the app's login call is the one refused.
        server.failNext("/vendor/twitter/login", 503, "Sign-in is resting");
        login.findViewById(R.id.btn_twitter_login).performClick();
        AppDriver.settle(2000);
        assertTrue(shows(driver, "Sign-in is resting"));
        // A failed login stores no session, re-enables the button, hides the progress view and
        // starts no screen, so the user can try again.
        assertNull(SessionManager.getSessionId());
        assertTrue(login.findViewById(R.id.btn_twitter_login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.progress_login).getVisibility());
        assertNull(nextStarted());

        // No failure is queued now, so sign-in succeeds and, for this account, ends on the
        // invite-code form.
        login.findViewById(R.id.btn_twitter_login).performClick();
        AppDriver.settle(2000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_invite_code).getVisibility());
    }

    @Test
    public void welcomeChainStopsAtTheStepThatFails() {
        StandInServer server = StandInApplication.server;
        // The config call fails on the first pass through the welcome chain.
        server.failNext("/app/config", 500, "Config is resting");
        launchAndTapSignIn(driver, "standin_vip");
        assertTrue(driver.follow(2000) instanceof WelcomeActivity);
        AppDriver.settle(2000);
        assertTrue(shows(driver, "Config is resting"));
        // Explore was never requested, so the chain fetches config before explore and stops at the
        // first failure.
        assertEquals(0, server.requestCount("/app/structure/explore"));

        server.failNext("/me", 500, "Me is resting");
        // Pausing and resuming the welcome screen runs the chain again from the start, and config
        // now succeeds.
        driver.controller.pause().resume();
        AppDriver.settle(2000);
        assertTrue(shows(driver, "Me is resting"));
        // Explore ran once and /me once before failing, which gives the order config, explore,
        // /me, and no screen is started after the failure.
        assertEquals(1, server.requestCount("/app/structure/explore"));
        assertEquals(1, server.requestCount("/me"));
        assertNull(nextStarted());
        // Only a 401 ends the session.
        assertTrue(SessionManager.getSessionId() != null);
    }

    /** What a JsonCall's listener heard. */
    static class Heard implements JsonCall.RequestListener<MeResponse> {
        /**
         * Each field stays null until its callback runs, so a test can tell success from error,
         * and an error with a body from one without.
         */
        MeResponse response;
        String error;
        BasePacketResponse errorBody;

        @Override
        public void onSuccess(MeResponse response) {
            this.response = response;
        }

        @Override
        public void onError(String error, BasePacketResponse errorBody) {
            this.error = error;
            this.errorBody = errorBody;
        }
    }

    /**
     * Executes the request and runs the main looper for 1500 ms so the listener has been called
     * before Heard is returned.
     */
    static Heard call(MeRequest request) {
        Heard heard = new Heard();
        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(heard);
        call.execute();
        AppDriver.settle(1500);
        return heard;
    }

    @Test
    public void errorBodyReachesTheListenerAndOnlyA401EndsTheSession() {
        StandInServer server = StandInApplication.server;
        // A token that StandInServer does not know, so a /me call with no queued failure is
        // answered 401.
        SessionManager.setSessionId("stale-token");
        server.failNext("/me", 500, "Me is resting");
        Heard heard = call(new MeRequest());
        assertNull(heard.response);
        // The listener's error text is the body's message after a fixed prefix that starts with a
        // space.
        assertEquals(" error messages: Me is resting", heard.error);
        // The parsed error body carries the HTTP status as its meta code, here 500.
        assertEquals(500, heard.errorBody.getMetaCode());
        // A 500 leaves the stored token in place.
        assertEquals("stale-token", SessionManager.getSessionId());

        // The stand-in does not know the token: 401.
        heard = call(new MeRequest());
        assertEquals(401, heard.errorBody.getMetaCode());
        assertTrue(heard.error.contains("Invalid or expired session"));
        // A 401 clears the session and sends the app back to the launch screen.
        assertNull(SessionManager.getSessionId());
        assertEquals(RootActivity.class.getName(), nextStarted().getComponent().getClassName());

        // No answer at all: the listener still hears, without a body.
        StandInServer gone = StandInServer.start();
        gone.stop();
        MeRequest unanswered = new MeRequest();
        // Only this request is pointed at the dead URL, so the shared server is not touched.
        unanswered.mBaseUrl = gone.apiUrl();
        heard = call(unanswered);
        // With no response at all, onError still runs, with a message and a null body.
        assertTrue(heard.error != null && heard.errorBody == null);
    }

    @Test
    public void itemDeserializersChooseTheClassByType() {
        // The singleton's Gson holds the type-keyed deserializers, and a plain Gson would not
        // choose subclasses.
        Gson gson = SessionManager.getInstance().getGson();
        // The numeric type picks the feed class: 1 text, 100 photo, 10001 new user, 10002 brag and
        // 10005 steal person, each filled from its own fields.
        FeedsResponse feed = gson.fromJson("{\"meta\":{\"code\":200},\"data\":["
                + "{\"type\":1,\"status\":{\"text\":\"hi\"}},{\"type\":100,\"photo\":{\"url\":\"u\"}},"
                + "{\"type\":10001,\"new_person\":{\"id\":\"7\"}},{\"type\":10002,\"steal_price\":5},"
                + "{\"type\":10005}]}", FeedsResponse.class);
        assertTrue(feed.data.get(0) instanceof TextFeedItem);
        assertEquals("hi", ((TextFeedItem) feed.data.get(0)).status.text);
        assertTrue(feed.data.get(1) instanceof PhotoFeedItem);
        assertEquals("7", ((NewUserItem) feed.data.get(2)).new_person.id);
        assertEquals(5, ((BragFeedItem) feed.data.get(3)).steal_price);
        assertTrue(feed.data.get(4) instanceof StealPersonFeedItem);

        // Notification types 1, 100, 101, 200, 201, 300 and 400 map in order onto the seven
        // classes below.
        NotificationsResponse notes = gson.fromJson("{\"meta\":{\"code\":200},\"data\":["
                + "{\"type\":1,\"text\":\"t\"},{\"type\":100},{\"type\":101},{\"type\":200,\"times_faved\":3},"
                + "{\"type\":201},{\"type\":300},{\"type\":400}]}", NotificationsResponse.class);
        Class<?>[] noteClasses = {NotificationMessageItem.class, NotificationTwitterFriendJoinedItem.class,
                NotificationInvitedFriendJoinedItem.class, NotificationFavedItem.class, NotificationBumpedItem.class,
                NotificationUnfavedItem.class, NotificationLikedWallPostItem.class};
        // getClass is compared exactly, so a parent or sibling class would fail where instanceof
        // might pass.
        for (int i = 0; i < noteClasses.length; i++) {
            assertEquals(noteClasses[i], notes.data.get(i).getClass());
        }
        assertEquals(3, ((NotificationFavedItem) notes.data.get(3)).times_faved);

        // Activity type 1 gives the bumped item.
        ActivityResponse activity = gson.fromJson("{\"meta\":{\"code\":200},\"data\":[{\"type\":1,"
                + "\"text\":\"x\",\"text_formatted\":\"y\"}]}", ActivityResponse.class);
        assertTrue(activity.data.get(0) instanceof ActivityItemBumped);

        // Profile-wall types are strings, and a type with no mapping such as poll becomes a null
        // element rather than an exception.
        WallResponse wall = gson.fromJson("{\"meta\":{\"code\":200},\"data\":[{\"type\":\"text\",\"status\":\"s\"},"
                + "{\"type\":\"photo\",\"photo\":{\"display\":\"d\"}},{\"type\":\"poll\"}]}", WallResponse.class);
        // Each wall item records which kind it was parsed as in mytype.
        assertEquals(TextItem.TEXT_TYPE, ((TextItem) wall.data.get(0)).mytype);
        assertEquals(PhotoItem.PHOTO_TYPE, ((PhotoItem) wall.data.get(1)).mytype);
        assertNull(wall.data.get(2));

        // Wall items are read here as a bare array through the base class, so the deserializer is
        // registered for BaseWallItem itself.
        co.wellafen.famous.network.data.wall.BaseWallItem[] items = gson.fromJson(
                "[{\"type\":1,\"created_at\":5,\"fave\":{\"id\":\"2\"}},{\"type\":3000,\"created_at\":6},"
                        + "{\"type\":2000,\"created_at\":7}]",
                co.wellafen.famous.network.data.wall.BaseWallItem[].class);
        // Type 1 fills its pet from the fave field of the JSON.
        assertEquals("2", ((WallFavePetItem) items[0]).pet.id);
        assertTrue(items[1] instanceof WallUpdateAvatarItem);
        // Type 2000 maps to GiveNickname, and its created_at of 7 shows in updated_at, which the
        // zero delta requires to be exactly 7.0.
        assertEquals(BaseWallEnum.GiveNickname, items[2].type);
        assertEquals(7.0, items[2].updated_at, 0);
    }
}
