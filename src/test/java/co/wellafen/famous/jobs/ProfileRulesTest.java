package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.ProfileJobsTest.api;
import static co.wellafen.famous.jobs.ProfileJobsTest.content;
import static co.wellafen.famous.jobs.ProfileJobsTest.explore;
import static co.wellafen.famous.jobs.ProfileJobsTest.meTab;
import static co.wellafen.famous.jobs.ProfileJobsTest.nextStarted;
import static co.wellafen.famous.jobs.ProfileJobsTest.options;
import static co.wellafen.famous.jobs.ProfileJobsTest.petCard;
import static co.wellafen.famous.jobs.ProfileJobsTest.pick;
import static co.wellafen.famous.jobs.ProfileJobsTest.positive;
import static co.wellafen.famous.jobs.ProfileJobsTest.row;
import static co.wellafen.famous.jobs.ProfileJobsTest.settings;
import static co.wellafen.famous.jobs.ProfileJobsTest.texts;
import static co.wellafen.famous.jobs.ProfileJobsTest.waitFor;
import static co.wellafen.famous.jobs.ProfileJobsTest.wallPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ServerConfig;
import co.wellafen.famous.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Issue 9: the rules and error paths the profile jobs rest on (heartbeat prices, brag templates,
 * a profile opened by id, refusals of the server, the wall's paging and rows after a delete).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class ProfileRulesTest {
    /**
     * JUnit makes a fresh instance per test, so each test gets its own ProfileJobsTest; it must be
     * initialised before driver, which is read from it, so jobs.open and driver.follow act on one
     * driver.
     */
    final ProfileJobsTest jobs = new ProfileJobsTest();
    final AppDriver driver = jobs.driver;

    @Test
    public void headerAndFavePricesTickWhileShown() {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        waitFor(me, "Chloe Park");
        TextView price = (TextView) me.findViewById(R.id.price);
        // getChildAt(0) is null until the list has laid out a row, so this line relies on the wait
        // above having let the list fill.
        TextView favePrice = (TextView) ((RecyclerView) me.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.price);
        // Blanking both prices first means the checks below can pass only if something rewrote
        // them while the looper ran.
        price.setText("");
        favePrice.setText("");
        // Advances the main looper's clock by 11 seconds and runs every task that falls due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The pattern needs exactly six digits or commas, e.g. "12,345" or "123456"; the text
        // itself is the failure message.
        assertTrue(price.getText().toString(), price.getText().toString().matches("[0-9,]{6}"));
        assertTrue(favePrice.getText().toString().matches("[0-9,]{6}"));
    }

    @Test
    public void bragPicksTheSelfAndTheFaveTemplate() {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        waitFor(me, "Chloe Park");
        me.findViewById(R.id.brag_btn).performClick();
        // The brag click starts an activity whose "tweet_text" extra carries the composed text;
        // nextStarted takes that intent.
        String self = nextStarted().getStringExtra("tweet_text");
        assertTrue(self, self.matches("I'm worth \u2661[0-9,]+ on Famous! Find me: @standin_vip"));

        // On a fave's profile the same button must switch to the fan template naming that person's
        // handle.
        Activity chloe = jobs.open(petCard(me, "1003", "Chloe Park"));
        waitFor(content(chloe), "@chloepark");
        chloe.findViewById(R.id.brag_btn).performClick();
        String fave = nextStarted().getStringExtra("tweet_text");
        assertTrue(fave, fave.matches("I'm @chloepark's biggest fan! Worth \u2661[0-9,]+ on Famous!"));
    }

    @Test
    public void profileOpenedByIdBuildsWhenThePersonArrives() {
        Activity tab = driver.signIn("standin_vip");
        // The span is fired with the id alone, so the profile has to fetch its person before it
        // can build.
        tapName(tab, "Chloe Park", "1003");
        Activity chloe = driver.follow(100);
        assertTrue(chloe instanceof ProfileActivity);
        waitFor(content(chloe), "@chloepark", "New gallery opening tonight.", "Stand-in VIP");
        assertTrue(chloe.findViewById(R.id.img_right).isShown());
        chloe.findViewById(R.id.btn_top).performClick();
        waitFor(content(chloe), "CURRENT BIGGEST FAN", "AS BIGGEST FAN");

        // Turned, the screen fetches its person again and shows one profile.
        driver.controller.recreate();
        Activity turned = driver.controller.get();
        waitFor(content(turned), "@chloepark", "New gallery opening tonight.");
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void refusalsOnYourProfileAreShownAndChangeNothing() {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        waitFor(me, "Golden ticket, golden hour.");
        // Change without picking a colour: the server refuses the theme.
        settings(me, 0);
        positive();
        waitForMessage(content(tab), "Theme must be 0 to 11");
        // Theme 9 read back from the server shows the refused change left the stored value as it
        // was.
        assertEquals(9, api("/me").getAsJsonObject().get("theme").getAsInt());

        String postId = wallPost(0);
        // The next request to this post's path answers 500 with this message instead of deleting.
        StandInApplication.server.failNext("/posts/" + postId, 500, "Deleting is down");
        ((RecyclerView) me.findViewById(R.id.list_wall)).getChildAt(0).findViewById(R.id.txt_dot).performClick();
        pick(1);
        waitForMessage(content(tab), "Deleting is down");
        // The post's text still on the wall shows the row was not dropped when the delete failed.
        waitFor(me, "Golden ticket, golden hour.");
    }

    @Test
    public void refusalsOnAnotherProfileAreShownAndChangeNothing() {
        Activity tab = driver.signIn("standin_vip");
        // The tab screen's controller is kept here because driver.controller moves on to each
        // newly opened screen, and Steps.back needs the old one.
        ActivityController<? extends Activity> tabScreen = driver.controller;
        // Grace's biggest fan, whose full person can't be had: told, and the options wait for it.
        StandInApplication.server.failNext("/people/1008", 500, "People are resting");
        Activity hugo = jobs.open(row(explore(tab), "Grace Liu").findViewById(R.id.layout_owner));
        waitForMessage(content(hugo), "People are resting");
        hugo.findViewById(R.id.layout_profile).performClick();
        // No dialog appears because the options cannot open without the full person.
        assertNull(ShadowDialog.getLatestDialog());
        Steps.back(driver, tabScreen, hugo);

        Activity emma = jobs.open(row(explore(tab), "Emma Kline"));
        waitFor(content(emma), "@emmakline");
        StandInApplication.server.failNext("/people/1005/block", 500, "Blocking is down");
        options(emma, "Block", "Report");
        pick(0);
        positive();
        waitForMessage(content(emma), "Blocking is down");
        // The menu is expected with the same two entries after the failed block.
        options(emma, "Block", "Report");
        // The server still reports the person as not blocked.
        assertFalse(api("/people/1005").getAsJsonObject().get("you_blocked").getAsBoolean());

        // A person asked for by id alone who can't be had: told, and nothing else is built.
        StandInApplication.server.failNext("/people/1004", 404, "Person not found");
        tapName(emma, "Dev Malik", "1004");
        Activity missing = driver.follow(100);
        waitForMessage(content(missing), "Person not found");
        // The handle never appears, so no profile was built from the failed fetch.
        assertFalse(texts(content(missing)).contains("@devmalik"));
        // A push meanwhile is told there too.
        NotificationsTest.deliverPush("Ben Ortiz liked your wall post");
        waitForMessage(content(missing), "Ben Ortiz liked your wall post");
    }

    @Test
    public void wallPagesOnScrollAndRowsKeepTheirPostsAfterADelete() {
        Activity tab = driver.signIn("standin_vip");
        // Eleven posts are added one by one, each waited for by its request count, so they land in
        // order; with the existing post the wall holds 12.
        for (int i = 1; i <= 11; i++) {
            HashMap<String, String> status = new HashMap<String, String>();
            status.put("status", "Post " + i);
            CoreServices.getUserManager().fetchPostStatus(ServerConfig.getInstance().getApiUrl() + "/me/wall", "", null, status);
            final int posted = i;
            // posted is a final copy of i for the lambda; the count must reach exactly i before
            // the next post is sent.
            waitFor(() -> StandInApplication.server.requestCount("/me/wall") == posted);
        }
        Activity own = jobs.open(row(explore(tab), "Stand-in VIP"));
        final RecyclerView wall = (RecyclerView) own.findViewById(R.id.list_wall);
        // The first page shows 10 posts, so the oldest two need a second page.
        waitFor(() -> wall.getAdapter().getItemCount() == 10);
        // Up to eight drags, stopping as soon as the second page brings the count to 12 (10 + 2).
        for (int i = 0; i < 8 && wall.getAdapter().getItemCount() < 12; i++) {
            drag(wall);
            AppDriver.settle(200);
        }
        // The oldest post is visible only once the second page has loaded.
        waitFor(wall, "Golden ticket, golden hour.");
        assertEquals(12, wall.getAdapter().getItemCount());
        wall.scrollToPosition(0);
        AppDriver.settle(50);

        // Ids of the two newest posts, read before the delete shifts the rows.
        String first = wallPost(0);
        String second = wallPost(1);
        wall.getChildAt(0).findViewById(R.id.txt_dot).performClick();
        pick(1);
        waitFor(() -> !texts(wall).contains("Post 11"));
        // After the delete the first row holds what was the second post, "Post 10".
        View next = wall.getChildAt(0);
        next.findViewById(R.id.layout_like).performClick();
        assertEquals("1", ((TextView) next.findViewById(R.id.txt_like)).getText().toString());
        // The like goes to the second post's id, proving the shifted row kept its own post.
        waitFor(() -> StandInApplication.server.requestCount("/posts/" + second + "/like") == 1);
        // Rows are rebuilt from the loaded posts when the screen comes back.
        driver.controller.pause().resume();
        AppDriver.settle(100);
        assertEquals(Arrays.asList("Stand-in VIP", "\u2022\u2022\u2022", "Post 10", "1"),
                texts(wall.getChildAt(0)));
        assertEquals(Arrays.asList("Stand-in VIP", "\u2022\u2022\u2022", "Post 9"), texts(wall.getChildAt(1)));
        // Exactly one request hit the first post's path, the delete itself.
        assertEquals(1, StandInApplication.server.requestCount("/posts/" + first));
    }

    /** Waits for a message (a snackbar) that tells the server's error. */
    static void waitForMessage(View root, String error) {
        // The list of texts is turned into one string, so the error may sit inside any single
        // view's text.
        waitFor(() -> texts(root).toString().contains(error));
    }

    /** Taps a person's name as the activity list links it (by id alone). */
    static void tapName(Activity on, String name, String id) {
        SpannableString link = Utility.getClickableNameWithThemeColor(name, id, 0);
        // Fires the link's first clickable span; a view from the screen is passed as the clicked
        // widget, and the indexing throws if the link has no span.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(on.findViewById(R.id.txt_balance));
    }

    /** A user's upward drag on a list. */
    static void drag(View list) {
        // Every event shares down time t and steps 20 ms apart, so the list sees one continuous
        // gesture.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts 10 px above the bottom; with a height of 640 the finger goes from 630 up 60 px
        // per move to 330.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Lets the fling and any paging it starts run before the caller checks the list.
        AppDriver.settle(50);
    }
}
