/*
 * Tests profile screens from sign-in to result: own and other profiles, the settings menu, block,
 * report and unfan, wall posts and brag, checking both the screen and the server's data. Each test
 * signs in with the driver, reaches a profile through the Me tab (meTab) or an explore card
 * (explore, row, open), and works menus through settings, options, pick and positive, which act on
 * the latest MaterialDialog. Waits poll with waitFor, which settles the app in 50 steps for up to
 * 6 seconds; server state is read back with api, an HTTP GET authorised by the current session.
 * open records the startActivityForResult intent in request, and back later hands the finished
 * screen's result back with it, so the two must be used in that order.
 */
package co.wellafen.famous.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Issue 9, one test a job: own and other profiles, own settings, block / report / unfan, wall
 * posts, brag; each from sign-in, on the server stand-in's data. The helpers serve ProfileRulesTest too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class ProfileJobsTest {
    /**
     * Compared with the class name of each started activity in helpshiftOpens.
     */
    static final String HELPSHIFT = "com.helpshift.support.activities.ParentActivity";
    /**
     * A new driver for each test method, as JUnit creates a new instance per test.
     */
    final AppDriver driver = new AppDriver();
    /** The intent of the last startActivityForResult that open() followed. */
    Intent request;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text with real sizes: the page is taller than the screen
    public void ownAndOtherProfilesShowHeaderFavesWallAndTopFans() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        // The Me tab fills in asynchronously; these texts show the faves, the wall and the daily
        // count have all arrived.
        waitFor(me, "Dev Malik", "Golden ticket, golden hour.", "1 TODAY");
        assertTrue(texts(me).containsAll(Arrays.asList("Stand-in VIP", "@standin_vip", "Golden ticket holder.")));
        // Only the Me tab's faves list shows these two; the stolen list below holds Ben Ortiz
        // alone.
        assertNames((RecyclerView) me.findViewById(R.id.list), "Chloe Park", "Ava Stone");
        assertNames((RecyclerView) me.findViewById(R.id.stolen_list), "Ben Ortiz");
        // The top-fans button switches the profile to its leaderboard.
        me.findViewById(R.id.btn_top).performClick();
        waitFor(me, "CURRENT BIGGEST FAN");

        // A person with no faves: the profile opens at the top, not scrolled down to the wall.
        ActivityController<? extends Activity> tabScreen = driver.controller;
        Activity ben = open(row(explore(tab), "Ben Ortiz"));
        waitFor(content(ben), "Skater. Drummer. Dad jokes.", "Practice session was loud.");
        View name = ben.findViewById(R.id.my_name);
        View page = name;
        // Walks up the parents from the name to the page's scroll container.
        while (!(page instanceof NestedScrollView)) {
            page = (View) page.getParent();
        }
        // Scroll 0 and a visible name show the page opened at its top.
        assertEquals(0, page.getScrollY());
        assertTrue(name.getGlobalVisibleRect(new Rect()));
        back(tabScreen, request, ben);

        // Another person, from a card of the explore list (a Person).
        Activity other = open(row(explore(tab), "Stand-in Me"));
        waitFor(content(other), "Welcome to Famous!", "Ava Stone");
        assertTrue(texts(content(other)).containsAll(Arrays.asList("@standin_me", "The default stand-in account.")));
        // The server sends Finn (bumped last) first: the app shows the higher price first.
        assertNames((RecyclerView) other.findViewById(R.id.list), "Ben Ortiz", "Finn Walsh");
        // Another person's profile hides the settings button, which also identifies the Me tab in
        // meTab.
        assertFalse(other.findViewById(R.id.profile_setting_button).isShown());
        other.findViewById(R.id.btn_top).performClick();
        waitFor(content(other), "CURRENT BIGGEST FAN");

        // A leaderboard row (a BasePerson): the wall and top fans follow once the person arrives.
        RecyclerView top = (RecyclerView) other.findViewById(R.id.list_topfans);
        // The avatar of the first leaderboard row opens that person.
        top.getChildAt(0).findViewById(R.id.img_person).performClick();
        Activity ava = driver.follow(100);
        assertTrue(ava instanceof ProfileActivity);
        waitFor(content(ava), "Sunrise run done.", "@avastone", "Stand-in VIP");
    }

    @Test
    public void settingsChangeThemeImportHelpFeedbackAndLogOut() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        waitFor(me, "Golden ticket, golden hour.");
        RecyclerView wall = (RecyclerView) me.findViewById(R.id.list_wall);
        // The first post is liked before the theme changes, so its heart's tint can be checked
        // afterward.
        wall.getChildAt(0).findViewById(R.id.layout_like).performClick();
        // Item 0 of the settings menu is "Change theme".
        settings(me, 0);
        MaterialDialog themes = (MaterialDialog) ShadowDialog.getLatestDialog();
        themes.getCustomView().findViewById(R.id.theme3).performClick();
        int purple = Utility.getThemeColor(3);
        // The new colour is applied to the tabs and the post bar before the dialog is confirmed.
        assertEquals(purple, color(tab.findViewById(R.id.sliding_tabs)));
        assertEquals(purple, color(me.findViewById(R.id.post_status_layout)));
        positive();
        // After confirming, the theme must reach both the app's stored user and the server.
        waitFor(() -> CoreServices.getUserManager().getMeObject().getTheme() == 3);
        assertEquals(3, api("/me").getAsJsonObject().get("theme").getAsInt());
        // The heart of the post you like takes the new colour too.
        waitFor(() -> new PorterDuffColorFilter(purple, PorterDuff.Mode.SRC_IN)
                .equals(((ImageView) wall.getChildAt(0).findViewById(R.id.img_like)).getColorFilter()));

        // Item 1, "Import from Twitter", sends one update_person request.
        settings(me, 1);
        waitFor(() -> StandInApplication.server.requestCount("/vendor/twitter/update_person") == 1);
        // Items 2 and 3, Help and Feedback, both open Helpshift.
        settings(me, 2);
        helpshiftOpens();
        settings(me, 3);
        helpshiftOpens();

        // Item 4, "Log out", returns to RootActivity and clears the session; one more follow
        // reaches the sign-in screen.
        settings(me, 4);
        assertTrue(driver.follow(100) instanceof RootActivity);
        assertEquals(null, SessionManager.getSessionId());
        driver.follow(1000);
        assertTrue(driver.visibleTexts().contains("Sign in with Twitter"));
    }

    @Test
    public void blockUnblockAndReportAnotherPerson() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        Activity emma = open(row(explore(tab), "Emma Kline"));
        waitFor(content(emma), "@emmakline");
        options(emma, "Block", "Report");
        // Item 0 is Block, and it asks for confirmation before the request is sent.
        pick(0);
        positive();
        waitFor(() -> api("/people/1005").getAsJsonObject().get("you_blocked").getAsBoolean());
        // With Emma blocked, the price no longer opens the fave screen but shows this error
        // dialog.
        emma.findViewById(R.id.my_current_price_layout).performClick();
        assertEquals(Arrays.asList("Error", "You can't become the biggest fan of someone you blocked.", "OK"),
                dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();
        // Once blocked, the first item reads Unblock; the same index and confirmation undo the
        // block.
        options(emma, "Unblock", "Report");
        pick(0);
        positive();
        waitFor(() -> !api("/people/1005").getAsJsonObject().get("you_blocked").getAsBoolean());
        options(emma, "Block", "Report");
        // Item 1, Report, opens Helpshift.
        pick(1);
        helpshiftOpens();
    }

    @Test
    public void unfanYourPetAndTheOpeningListDropsIt() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        ActivityController<? extends Activity> tabScreen = driver.controller;
        // Chloe is reached through her pet card on the Me tab.
        Activity chloe = open(petCard(me, "1003", "Chloe Park"));
        waitFor(content(chloe), "New gallery opening tonight.");
        options(chloe, "Unfan", "Block", "Report");
        pick(0);
        assertEquals("Unfan Chloe Park?", dialogTexts().get(0));
        positive();
        waitFor(chloe::isFinishing);
        // The server's person has no superfan once the unfan is confirmed.
        assertEquals(null, api("/people/1003").getAsJsonObject().get("superfan"));
        back(tabScreen, request, chloe);
        // Returning to the tab screen makes the Me tab's faves list drop Chloe.
        waitFor(() -> !texts(me).contains("Chloe Park"));
        assertNames((RecyclerView) me.findViewById(R.id.list), "Ava Stone");
    }

    @Test
    public void likeReportAndDeleteYourWallPost() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        View me = meTab(tab);
        waitFor(me, "Golden ticket, golden hour.");
        RecyclerView wall = (RecyclerView) me.findViewById(R.id.list_wall);
        // The post's id is taken from the server before anything changes, so the delete request
        // can be counted by its path.
        String postId = wallPost(0);
        View post = wall.getChildAt(0);
        post.findViewById(R.id.layout_like).performClick();
        // The like count shows 1 right after the tap, before the server is checked below.
        assertEquals("1", ((TextView) post.findViewById(R.id.txt_like)).getText().toString());
        waitFor(() -> api("/people/1010/wall").getAsJsonArray().get(0).getAsJsonObject().get("you_like").getAsBoolean());

        post.findViewById(R.id.txt_dot).performClick();
        // The dots of a post open its own options: 0 is Report, 1 is Delete.
        assertEquals(Arrays.asList("Options", "Report post", "Delete post"), dialogTexts());
        pick(0);
        helpshiftOpens();

        post.findViewById(R.id.txt_dot).performClick();
        pick(1);
        waitFor(() -> wall.getAdapter().getItemCount() == 0);
        assertFalse(texts(me).contains("Golden ticket, golden hour."));
        assertEquals(0, api("/people/1010/wall").getAsJsonArray().size());
        // Exactly one request to the post's path, the delete.
        assertEquals(1, StandInApplication.server.requestCount("/posts/" + postId));
    }

    @Test
    public void bragHandsTheFilledTemplateToTheComposer() throws Exception {
        Activity tab = driver.signIn("standin_vip");
        Activity emma = open(row(explore(tab), "Emma Kline"));
        waitFor(content(emma), "@emmakline");
        emma.findViewById(R.id.brag_btn).performClick();
        Activity composer = driver.follow(100);
        // The brag text travels to the composer in the tweet_text extra.
        String text = composer.getIntent().getStringExtra("tweet_text");
        // The template is filled with the handle and a price made of digits and commas.
        assertTrue(text, text.matches("@emmakline is worth \u2661[0-9,]+ on Famous!"));
        findText(content(composer), "Tweet").performClick();
        // The composer's Tweet button leaves its text under last_tweet in these preferences (mode
        // 0 is MODE_PRIVATE).
        assertEquals(text, RuntimeEnvironment.getApplication().getSharedPreferences("twitter_stand_in", 0)
                .getString("last_tweet", null));
    }

    // ---------------------------------------------------------------- helpers

    static void waitFor(BooleanSupplier condition) {
        // Checks the condition before each settle, so a condition already true returns at once;
        // otherwise it fails with "timed out" once 6 seconds have passed.
        long end = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppDriver.settle(50);
        }
    }

    static void waitFor(View root, String... shown) {
        long end = System.currentTimeMillis() + 6000;
        // All the given texts must be shown at once; on timeout the failure lists what was shown.
        while (!texts(root).containsAll(Arrays.asList(shown))) {
            assertTrue("not shown: " + Arrays.asList(shown) + " in " + texts(root), System.currentTimeMillis() < end);
            AppDriver.settle(50);
        }
    }

    static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * Skips any view that isn't VISIBLE together with its whole subtree, and adds non-empty texts
     * of TextViews (buttons included) in depth-first order.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View findText(View view, String text) {
        // Exact match on the text, depth-first, first match wins; visibility isn't checked, and
        // null is returned when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Me tab's profile, after tapping its tab. */
    static View meTab(Activity tab) {
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
        // Page 1 of the pager is the Me tab.
        pager.setCurrentItem(1);
        AppDriver.settle(100);
        // Pager children aren't in page order, so the Me page is found as the child holding the
        // settings button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.profile_setting_button) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** The shown list of the explore tab. */
    static RecyclerView explore(Activity tab) {
        ((ViewPager) tab.findViewById(R.id.viewpager)).setCurrentItem(0);
        // A one-element array lets the lambda store the list it found.
        final RecyclerView[] list = new RecyclerView[1];
        // More than one item is required before the list is taken as loaded.
        waitFor(() -> (list[0] = (RecyclerView) content(tab).findViewWithTag("explore_list")) != null
                && list[0].getAdapter().getItemCount() > 1);
        return list[0];
    }

    /** Scrolls a list to the row of the person with this name, as a user would, and returns the row. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and settled, since only laid-out rows have a
            // view holder; a missing holder or name view just moves on.
            list.scrollToPosition(i);
            AppDriver.settle(30);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View name = holder == null ? null : holder.itemView.findViewById(R.id.txt_name);
            if (name != null && text.equals(((TextView) name).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Your pet's card on the Me tab. A harvestable pet's card harvests on a tap, with a GL
     * animation that can't run here: the pet is harvested first (the first tap's request), so
     * the tap opens the profile.
     */
    static View petCard(View me, String petId, String name) {
        // Harvests the pet straight away, so the card no longer harvests on a tap.
        CoreServices.getUserManager().fetchHarvestPet(petId, 0);
        RecyclerView faves = (RecyclerView) me.findViewById(R.id.list);
        // At least two faves requests, the first load and one after the harvest, and the name
        // shown, before the card is looked up.
        waitFor(() -> StandInApplication.server.requestCount("/people/1010/faves") >= 2
                && texts(faves).contains(name));
        return row(faves, name);
    }

    /** Taps a card and follows to the profile it opens. */
    Activity open(View card) {
        card.performClick();
        // Peeked, not taken, so follow can still start the profile; the intent is kept for back.
        request = shadowOf(driver.current()).peekNextStartedActivityForResult().intent;
        // follow waits up to 100 for the profile.
        Activity profile = driver.follow(100);
        assertTrue(String.valueOf(profile), profile instanceof ProfileActivity);
        return profile;
    }

    /** Hands a finished screen's result back to the screen that opened it and resumes that one. */
    void back(ActivityController<? extends Activity> opener, Intent request, Activity finished) {
        // The current screen is paused and stopped before its result is delivered, as when it
        // finishes and the opener comes back.
        driver.controller.pause().stop();
        // The opener receives the result code and intent the finished screen set, matched to the
        // request that opened it.
        shadowOf(opener.get()).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        opener.restart().resume();
        // Later follows and backs start from the opener again.
        driver.controller = opener;
    }

    static void assertNames(RecyclerView list, String... names) {
        List<String> shown = new ArrayList<String>();
        // Only children currently laid out are checked, so rows off screen don't count.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.matches("[A-Z][a-z]+ [A-Z][a-z]+")) {
                    shown.add(t);
                }
            }
        }
        assertEquals(Arrays.asList(names), shown);
    }

    static int color(View view) {
        // Fails with a ClassCastException if the background isn't a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void settings(View me, int which) {
        me.findViewById(R.id.profile_setting_button).performClick();
        // The menu must list exactly these items; which is an index into them after the title, 0
        // for "Change theme" up to 4 for "Log out".
        assertEquals(Arrays.asList("Options", "Change theme", "Import from Twitter", "Help", "Feedback", "Log out"),
                dialogTexts());
        pick(which);
    }

    /** Opens the options of another person's profile, again until they show these items. */
    static void options(Activity profile, String... items) {
        // The dialog's title "Options" comes first in its texts.
        List<String> expected = new ArrayList<String>(Arrays.asList(items));
        expected.add(0, "Options");
        // The options may show outdated items until the person's data arrives, so each poll opens
        // the menu and dismisses it if the items differ.
        waitFor(() -> {
            profile.findViewById(R.id.layout_profile).performClick();
            if (dialogTexts().equals(expected)) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
    }

    static List<String> dialogTexts() {
        // Settles first so a dialog opened by the last tap is the latest one.
        AppDriver.settle(0);
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void pick(int which) {
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the on-screen child at that index as the item's view.
        items.performItemClick(items.getChildAt(which), which, which);
        AppDriver.settle(0);
    }

    static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.settle(0);
    }

    /** Helpshift's screen opens (the SDK starts it from its own thread). */
    static void helpshiftOpens() {
        // Peeked in each poll until Helpshift's activity is the next start, then taken off with
        // nextStarted so later checks see later starts.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && HELPSHIFT.equals(next.getComponent().getClassName());
        });
        nextStarted();
    }

    static Intent nextStarted() {
        // Takes the next started activity off Robolectric's list; fails if there is none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The id of the i-th post the server holds on the signed-in person's wall. */
    static String wallPost(int i) {
        // The signed-in person's id comes from /me, then indexes that person's wall.
        JsonObject me = api("/me").getAsJsonObject();
        return api("/people/" + me.get("id").getAsString() + "/wall").getAsJsonArray().get(i)
                .getAsJsonObject().get("id").getAsString();
    }

    /** What the server stand-in answers the signed-in person for a GET (its data). */
    static JsonElement api(String path) {
        try {
            // HttpURLConnection defaults to GET; the session id is sent as a bearer token, so the
            // answer is for the signed-in person.
            HttpURLConnection c = (HttpURLConnection) new URL(StandInApplication.server.apiUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + SessionManager.getSessionId());
            // Only the "data" member of the JSON answer is returned; any failure, HTTP or parse,
            // fails the test.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8"))
                    .getAsJsonObject().get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
