/*
 * Tests the notifications screen (NotiActivity), opened from the middle of the balance bar, with
 * its You and Following pages, and push messages delivered to MyGcmListenerService. Most tests go
 * through openNotifications, which signs standin_me in with DailyBonusTest's helpers, checks that
 * the daily bonus screen was started, taps the bolt and waits for the first You page. List
 * contents are read by asking the adapter for fresh row views through list, row, title and titles,
 * not by looking at on-screen children. The paging singleton FetchActivityPaginate outlives each
 * test, so its cache is expired before every test, and DailyBonusTest.close ends each one.
 */
package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.DailyBonusTest.assertShows;
import static co.wellafen.famous.jobs.DailyBonusTest.nextStarted;
import static co.wellafen.famous.jobs.DailyBonusTest.server;
import static co.wellafen.famous.jobs.DailyBonusTest.signInWithCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.notification.NotificationFollowingFragment;
import co.wellafen.famous.activity.notification.NotificationYouFragment;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.vault.CollectActivity;
import co.wellafen.famous.network.calls.FetchActivityPaginate;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.service.MyGcmListenerService;
import co.wellafen.famous.utils.ActivityDataStorage;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications (the bolt of the balance bar: You and Following) and push messages that lead to
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class NotificationsTest {
    /**
     * JUnit creates a new instance, and so a new driver, for each test method.
     */
    final AppDriver driver = new AppDriver();

    /** A fresh process holds no Following page cached by an earlier test's app. */
    @Before
    public void freshProcess() {
        // The singleton is static and reached through getInstance, so it keeps its state across
        // tests; expiring it makes each test's first Following load go to the server.
        FetchActivityPaginate.getInstance().setDataExpired();
    }

    @After
    public void leave() {
        // The same teardown DailyBonusTest uses for its own driver.
        DailyBonusTest.close(driver);
    }

    @Test
    public void boltOpensEveryKindOfNotificationTheInviteCodesAndTheFollowingActivity() {
        Activity noti = openNotifications();
        ListView you = list(noti, NotificationYouFragment.class);
        assertEquals(Arrays.asList("You have 1 invite codes available!",
                "@avastone liked a post on your wall",
                "Dev Malik let you go",
                "Stand-in VIP sent  28,300 to be Chloe Park and Ava Stone's biggest fan!",
                "Hugo Brandt sent  7,400 to be Grace Liu's biggest fan!",
                "Dev Malik and Ava Stone are fighting to be your biggest fan for  2,800! + 530",
                "Ava Stone sent  3,100 to beat Dev Malik as your biggest fan! + 310",
                "Stand-in VIP (@standin_vip), who you invited to Famous, just joined!",
                "Your friend Hugo Brandt (@hugobrandt) just joined Famous!",
                "Welcome to Famous! Fave people to become their biggest fan."), titles(you));

        ((TabLayout) noti.findViewById(R.id.noti_tabs)).getTabAt(1).select();
        ListView following = list(noti, NotificationFollowingFragment.class);
        // The Following list fills in asynchronously, so the wait requires at least one row and no
        // progress row.
        Steps.until("the Following page", () -> following.getAdapter().getCount() > 0
                && !titles(following).contains("(loading)"));
        assertEquals(Arrays.asList("Hugo Brandt sent \u26617,400 to be Grace Liu's biggest fan!",
                "Stand-in Me sent \u26612,600 to be Finn Walsh's biggest fan!",
                "Stand-in Me sent \u26614,200 to be Ben Ortiz's biggest fan!",
                "Ava Stone sent \u26613,100 to be Stand-in Me's biggest fan!"),
                titles(following));

        // The invite-code row offers the codes; the chosen one goes to a share chooser.
        row(you, 0).findViewById(R.id.txt_title).performClick();
        // The tap on the invite row's title opens a MaterialDialog listing the codes.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView codes = dialog.getListView();
        assertEquals("STANDIN_ME (3 left)", codes.getAdapter().getItem(0).toString());
        // The item view is built from the adapter, since the dialog's list has no laid-out
        // children under Robolectric.
        codes.performItemClick(codes.getAdapter().getView(0, null, codes), 0, 0);
        // The app starts a chooser; the share intent it wraps sits in the chooser's
        // Intent.EXTRA_INTENT extra.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your Famous app invite code is STANDIN_ME.\nGet Famous now: "
                + server().rootUrl() + "/i/STANDIN_ME", share.getStringExtra(Intent.EXTRA_TEXT));
        // The invite-code row's view, reused for a notification, no longer offers the codes.
        you.getAdapter().getView(2, row(you, 0), you).findViewById(R.id.txt_title).performClick();
        // The latest dialog is still the codes dialog: the recycled row's title tap opened nothing
        // new.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // An avatar opens that person's profile.
        row(you, 2).findViewById(R.id.img_person).performClick();
        // Row 2 is "Dev Malik let you go"; follow waits up to 1,500 for the profile to start.
        assertTrue(driver.follow(1500) instanceof ProfileActivity);
        assertShows(driver, "Dev Malik", "@devmalik");
    }

    @Test
    public void eachAvatarOpensThePersonItsNotificationIsAbout() {
        ListView you = list(openNotifications(), NotificationYouFragment.class);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < you.getAdapter().getCount(); i++) {
            // Cleared before each tap, so a row that opens nothing can't leave the previous row's
            // person in storage.
            ActivityDataStorage.saveData(null);
            row(you, i).findViewById(R.id.img_person).performClick();
            Intent next = nextStarted();
            // A row that starts no activity is recorded as "-"; otherwise the test records the
            // twitter_name field of the BasePerson the app stored before starting the profile.
            opened.add(next == null ? "-" : ((BasePerson) ActivityDataStorage.getData()).twitter_name);
        }
        // invite row, liked post, unfaved, bumped x2, faved x2, invited friend, Twitter friend, message
        assertEquals(Arrays.asList("-", "-", "Dev Malik", "Stand-in VIP", "Hugo Brandt", "Ava Stone",
                "Ava Stone", "Stand-in VIP", "Hugo Brandt", "-"), opened);
    }

    @Test
    public void listLoadsTheNextPageOnScrollAndReloadsWhenTheUserComesBack() {
        for (int i = 1; i <= 25; i++) {
            // Added before sign-in, on top of standin_me's 9 notifications, making 34 in all.
            server().addMessage("standin_me", "Message " + i);
        }
        openNotifications();
        ActivityController<?> notiScreen = driver.controller;
        ListView you = list(notiScreen.get(), NotificationYouFragment.class);
        // 21 rows: the invite-code row plus the 20 newest notifications, so row 1 is the last
        // message added.
        assertEquals(21, you.getAdapter().getCount());
        assertEquals("Message 25", title(you, 1));

        // The finger moves upward from y 600 to 300, scrolling the list toward its end, which asks
        // for the next page.
        drag((View) you.getParent(), 600, 300);
        // 35 rows: the invite row plus all 34 notifications, so the oldest, the welcome message,
        // ends up at index 34.
        Steps.until("the next page", () -> you.getAdapter().getCount() == 35);
        assertEquals(35, you.getAdapter().getCount());
        assertEquals("Welcome to Famous! Fave people to become their biggest fan.", title(you, 34));
        // One request for the first page and one for the second.
        assertEquals(2, server().requestCount("/me/notifications"));

        // Away from the app and back: the first page again, with what came meanwhile.
        notiScreen.pause().stop();
        server().addMessage("standin_me", "Fresh news");
        notiScreen.restart().resume();
        awaitFirstPage(you);
        // The reload drops the second page: back to 21 rows, with the message added while away on
        // top.
        assertEquals(21, you.getAdapter().getCount());
        assertEquals("Fresh news", title(you, 1));

        // Turned, the screen comes back with one notifications page, not two on top of each other.
        notiScreen.recreate();
        // Recreating must not add a second notifications fragment to the container.
        assertEquals(1, ((ViewGroup) notiScreen.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void failedNotificationsShowTheServersMessageAndStopLoading() {
        // Only the first notifications request fails; the app must show the server's message from
        // that answer.
        server().failNext("/me/notifications", 500, "Notifications are resting");
        ListView you = list(openNotifications(), NotificationYouFragment.class);
        assertShows(driver, "error messages: Notifications are resting");
        // The invite-code row is still shown even though the notifications failed, and no progress
        // row is left.
        assertEquals(Arrays.asList("You have 1 invite codes available!"), titles(you));
        // The invite-code row has no person: its logo opens nothing.
        row(you, 0).findViewById(R.id.img_person).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void pushMessagePostsANotificationWhoseTapLeadsToTheNotificationsScreen() {
        assertTrue(driver.signIn("standin_vip") instanceof TabActivity);
        // Put on the server too, so the notifications list reached later contains it.
        server().addMessage("standin_vip", "Ava Stone faved you!");
        deliverPush("Ava Stone faved you!");

        List<Notification> posted = postedNotifications();
        // Exactly one system notification for one push.
        assertEquals(1, posted.size());
        assertEquals("Ava Stone faved you!", shadowOf(posted.get(0)).getContentText());
        // The app is open: a snackbar that opens the notifications.
        assertShows(driver, "Ava Stone faved you!");
        // The snackbar text itself is the tap target that starts NotiActivity.
        driver.current().getWindow().getDecorView().findViewById(R.id.snackbar_text).performClick();
        assertEquals(NotiActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A tap on the system notification opens the app and leads to the notifications.
        driver.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        // The app passes through more than one screen on its way; at most 5 follows of 1,000 each
        // are tried before the check.
        for (int i = 0; i < 5 && !(driver.current() instanceof NotiActivity); i++) {
            driver.follow(1000);
        }
        assertTrue(driver.current() instanceof NotiActivity);
        ListView you = list(driver.current(), NotificationYouFragment.class);
        awaitFirstPage(you);
        assertEquals("Ava Stone faved you!", title(you, 1));
    }

    @Test
    public void eachPushGetsItsOwnNotificationAndTheOpenNotificationsScreenTellsOfIt() throws Exception {
        assertTrue(driver.signIn("standin_vip") instanceof TabActivity);
        // The middle of the balance bar (the bolt) opens the notifications screen.
        driver.current().findViewById(R.id.layout_middle).performClick();
        assertTrue(driver.follow(1000) instanceof NotiActivity);
        deliverPush("First news");
        deliverPush("Second news");
        List<Notification> posted = postedNotifications();
        // Two pushes give two separate system notifications, not one updated in place.
        assertEquals(2, posted.size());
        // Each replaces the message before it.
        assertShows(driver, "Second news");
        // While NotiActivity is open, a push starts no new screen.
        assertNull(nextStarted());

        // A tap on each system notification, the newer first, leads to the notifications.
        for (String news : new String[] {"Second news", "First news"}) {
            // The notifications are matched by content text, since the posted list's order isn't
            // relied on.
            for (Notification notification : posted) {
                if (news.equals(shadowOf(notification).getContentText().toString())) {
                    // Sending the pending intent starts the app at RootActivity, which then leads
                    // on to NotiActivity.
                    notification.contentIntent.send();
                }
            }
            assertTrue(driver.follow(1000) instanceof RootActivity);
            assertTrue(news, driver.followAll() instanceof NotiActivity);
        }
    }

    // ------------------------------------------------------------ steps

    /** standin_me on the tab screen (its due bonus asked for, left unopened) taps the bolt. */
    private Activity openNotifications() {
        // Signs standin_me in with an invite code and returns the tab screen's controller.
        ActivityController<?> tab = signInWithCode(driver);
        AppDriver.settle(300);
        // The due daily bonus screen has been started; the test checks it and goes on without
        // opening it.
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.get().findViewById(R.id.layout_middle).performClick();
        // The bolt's tap starts NotiActivity; follow waits up to 1,500 for it.
        Activity noti = driver.follow(1500);
        assertTrue(noti instanceof NotiActivity);
        awaitFirstPage(list(noti, NotificationYouFragment.class));
        return noti;
    }

    /** Until the You list has its answer: no loading row, the invite-code row on top. */
    private static void awaitFirstPage(ListView you) {
        // All three must hold: rows exist, none is the progress row, and the invite row ("You have
        // ...") is on top, which marks the server's answer as arrived.
        Steps.until("the first page of notifications", () -> you.getAdapter().getCount() > 0
                && !titles(you).contains("(loading)") && title(you, 0).startsWith("You have"));
    }

    private static ListView list(Activity noti, Class<? extends Fragment> page) {
        // The activity's fragment_container holds a fragment whose child fragments are the pages;
        // the first page of the requested class gives its R.id.list. A page that isn't there fails
        // the test.
        Fragment body = ((AppCompatActivity) noti).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : body.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so the row reflects adapter data
        // even for positions not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row's title, "(loading)" for the progress row. */
    private static String title(ListView list, int position) {
        // A row without a txt_title view is taken to be the progress row.
        TextView title = (TextView) row(list, position).findViewById(R.id.txt_title);
        return title == null ? "(loading)" : title.getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    /** A finger drags over the view from y0 to y1. */
    private static void drag(View view, float y0, float y1) {
        // One gesture at x 200: down at y0, ten moves 10 apart in time, and up at 120; from 600 to
        // 300 the moves land at 570, 540, down to 300.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
                    y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, y1, 0));
    }

    /** Play services deliver a message as the device does: by starting the app's listener. */
    static void deliverPush(String message) {
        // The extras are the fields the listener reads from a push; message becomes the
        // notification's text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra("from", "1234567890").putExtra("message", message)
                .putExtra("type", "1").putExtra("type_text", "message");
        // Creates the service with the push intent and starts it with flags 0 and start id 1, as
        // the system would on delivery.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        // Gives the app time to post the notification and show the snackbar before the caller
        // checks.
        AppDriver.settle(300);
    }

    private static List<Notification> postedNotifications() {
        // Every notification posted through the app's NotificationManager, read from its
        // Robolectric shadow.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
