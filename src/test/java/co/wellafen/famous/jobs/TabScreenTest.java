package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.explore.data.PersonPurchaseData;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.store.StoreActivity;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.service.RegistrationIntentService;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.LocalPreferenceManager;
import co.wellafen.famous.utils.Utility;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The tab screen's jobs as a user does them, on the server stand-in's data: the tab screen,
 * explore, a person card and its harvest, search with the Twitter invite, the invite tab and the
 * push registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TabScreenTest {
    /** standin_vip's theme in the server stand-in's seed. */
    static final int VIP_THEME = 9;

    /**
     * JUnit creates a fresh instance for each test, so each test gets its own driver.
     */
    final AppDriver driver = new AppDriver();

    @After
    public void leaveTheApp() {
        // Stops the screen left open so it does not stay on the event bus across tests.
        leave(driver);
    }

    @Test
    public void tabScreenShowsThemedTabsAndBalanceAndRefreshesAnOldMe() {
        Activity tab = driver.signIn("standin_vip");
        assertTrue(tab instanceof TabActivity);
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        // The tab bar's background is a plain color, and it must equal the theme color for
        // standin_vip's theme number.
        assertEquals(Utility.getThemeColor(VIP_THEME), ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals("250,000", text(tab, R.id.txt_balance));
        assertEquals("1000", text(tab, R.id.txt_gem));
        // The daily bonus was collected an hour ago: no bonus screen.
        assertEquals(null, shadowOf(tab).getNextStartedActivity());

        // Each tap must start the named screen; next() takes the intent off the queue, so the
        // three checks do not see each other's intents.
        assertOpens(tab, R.id.layout_balance, StoreActivity.class);
        assertOpens(tab, R.id.layout_gem, StoreActivity.class);
        assertOpens(tab, R.id.layout_middle, NotiActivity.class);

        // The hearts are raised on the server first, so the balance can only become 260,000
        // through a new /me fetch.
        server().setHearts("standin_vip", 260000);
        int meCalls = server().requestCount("/me");
        CoreServices.getUserManager().getMeObject().meTimeStamp -= 6 * 60 * 1000;
        driver.controller.pause().resume();
        AppDriver.settle(1000);
        // Exactly one fetch follows the resume with an aged me, and the new balance is shown with
        // grouping commas.
        assertEquals(meCalls + 1, server().requestCount("/me"));
        assertEquals("260,000", text(tab, R.id.txt_balance));
    }

    @Test
    public void exploreGridsLoadMoreRefreshAndTickPricesDown() {
        // The seed's ten famous cards plus these eleven give 21 cards: a first page of 20 and one
        // more on the next page.
        for (int i = 0; i < 11; i++) {
            server().addPerson("fan" + i, "Fan With A Long Name " + i, true);
        }
        Activity tab = driver.signIn("standin_vip");
        TabWidget sections = ((android.widget.TabHost) tab.findViewById(R.id.tabhost)).getTabWidget();
        assertEquals(3, sections.getTabCount());
        // Section index 1 is titled "Rising"; the famous grid shows first.
        assertEquals("Rising", ((TextView) sections.getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
        RecyclerView grid = exploreGrid(tab);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(20, grid.getAdapter().getItemCount());

        // Dragging 900 px up reaches the grid's end, which loads the second page: a second
        // /lists/famous request and the 21st card.
        drag(grid, -900);
        AppDriver.settle(1000);
        assertEquals(2, server().requestCount("/lists/famous"));
        assertEquals(21, grid.getAdapter().getItemCount());
        // A card fills its column, less the grid's spacing.
        View card = holder(grid, 20);
        // The column is the inner width split in two. For example, a 1080 px wide grid without
        // padding gives a 540 px column, so the card must be at least 527 px wide.
        int column = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 2;
        assertTrue(card.getWidth() + " of " + column, card.getWidth() >= column - 13);

        pullToRefresh(grid);
        assertEquals(3, server().requestCount("/lists/famous"));
        // A pull loads page one again, so the grid drops back to 20 cards, and the spinner must
        // have stopped.
        assertEquals(20, grid.getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) grid.getParent()).isRefreshing());

        // The first card's price, bumped an hour earlier, shows an hour's decay at the next beat.
        PersonListAdapter adapter = (PersonListAdapter) grid.getAdapter();
        TextView price = (TextView) holder(grid, 0).findViewById(R.id.price);
        long shown = number(price);
        // Moving the card's price time back by 3600 makes the next tick compute an hour's decay
        // from it.
        adapter.getRowDetail(0).priceAvailableTime -= 3600;
        // Ten seconds on the main looper let the price ticker run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long ticked = number(price);
        // The tick must cut the price by about 2 percent. For example, a shown price of 10,000
        // must tick to a value between 9,750 and 9,850.
        assertTrue(shown + " then " + ticked, ticked < shown * 0.985 && ticked > shown * 0.975);

        sections.getChildTabViewAt(2).performClick();
        AppDriver.settle(1000);
        // The third section fetches /lists/new only when it is first shown, and the new people
        // come first in it.
        assertEquals(1, server().requestCount("/lists/new"));
        RecyclerView newest = exploreGrid(tab);
        assertTrue(((PersonListAdapter) newest.getAdapter()).getRowDetail(0).name.startsWith("Fan With"));
    }

    @Test
    public void personCardOpensProfileFaveAndSuperfanAndHarvestsAPet() {
        Activity tab = driver.signIn("standin_vip");
        RecyclerView grid = exploreGrid(tab);
        View chloe = holder(grid, row(grid, "Chloe Park"));
        assertEquals(View.VISIBLE, chloe.findViewById(R.id.layout_harvest).getVisibility());
        long before = server().hearts("standin_vip");
        chloe.findViewById(R.id.layout_harvest).performClick();
        AppDriver.settle(1000);
        long after = server().hearts("standin_vip");
        assertTrue(after > before);
        // The balance text is the server's new hearts, formatted the way the app formats currency.
        assertEquals(Utility.fromLongToCurrencyString(after), text(tab, R.id.txt_balance));
        assertEquals(View.GONE, holder(grid, row(grid, "Chloe Park")).findViewById(R.id.layout_harvest).getVisibility());

        View grace = holder(grid, row(grid, "Grace Liu"));
        // The money layout opens the steal screen, and ActivityDataStorage then holds a purchase
        // for Grace (1007).
        grace.findViewById(R.id.layout_money).performClick();
        assertEquals(StealActionActivity.class.getName(), next(tab).getComponent().getClassName());
        assertEquals("1007", ((PersonPurchaseData) ActivityDataStorage.getData()).who.id);
        // The owner layout opens the owner's profile (1008), not Grace's.
        grace.findViewById(R.id.layout_owner).performClick();
        assertEquals(ProfileActivity.class.getName(), next(tab).getComponent().getClassName());
        assertEquals("1008", ((BasePerson) ActivityDataStorage.getData()).id);
        // The card body opens Grace's own profile. The stored data is read right after each tap
        // because the next tap replaces it.
        grace.performClick();
        Intent profile = next(tab);
        assertEquals("1007", ((BasePerson) ActivityDataStorage.getData()).id);
        // Starting the captured intent proves that the profile screen shows the stored person's
        // name.
        driver.start(profile);
        AppDriver.settle(1000);
        assertTrue(driver.visibleTexts().contains("Grace Liu"));
    }

    @Test
    public void searchOpensAKnownProfileAndInvitesATwitterUser() {
        Activity tab = driver.signIn("standin_vip");
        // Opening search hides the floating button.
        tab.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.fab).getVisibility());
        // A name the app knows opens that person's profile straight away.
        search(tab, "benortiz");
        assertEquals(ProfileActivity.class.getName(), next(tab).getComponent().getClassName());
        assertEquals("1002", ((BasePerson) ActivityDataStorage.getData()).id);

        // A Twitter user who is not on the app gets an invite dialog offering a bonus.
        search(tab, "irisnovak");
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(texts(invite).contains("Iris Novak isn't on Famous yet! You should invite them for a \u266120,000 bonus!"));
        click(invite, "Invite @irisnovak");
        Intent composer = next(tab);
        String tweet = tweet(composer);
        assertTrue(tweet, tweet.startsWith("@irisnovak join me on Famous!"));
        // An OK result from the composer reports the invite once, and 250,000 + 20,000 gives
        // 270,000 hearts on the server and on screen.
        shadowOf(tab).receiveResult(composer, Activity.RESULT_OK, null);
        AppDriver.settle(1000);
        assertEquals(1, server().requestCount("/invites/invited"));
        assertEquals(270000, server().hearts("standin_vip"));
        assertEquals("270,000", text(tab, R.id.txt_balance));
    }

    @Test
    public void inviteTabPagesRefreshesAndInvitesAFriend() {
        // Four seeded people plus these seventeen make 21: one page of 20, then one more. The
        // adapter counts one more than the people loaded.
        for (int i = 0; i < 17; i++) {
            server().addPerson("friend" + i, "Friend Number " + i, false);
        }
        Activity tab = driver.signIn("standin_vip");
        ((TabLayout) tab.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        AppDriver.settle(1000);
        assertEquals(View.GONE, tab.findViewById(R.id.fab).getVisibility());
        ListView list = views(tab.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(1 + 20, list.getAdapter().getCount());
        // Dragging up to the list's end fetches the second page with a second /invites/me request.
        drag(list, -400);
        AppDriver.settle(1000);
        assertEquals(2, server().requestCount("/invites/me"));
        assertEquals(1 + 21, list.getAdapter().getCount());
        pullToRefresh(list);
        assertEquals(3, server().requestCount("/invites/me"));
        assertEquals(1 + 20, list.getAdapter().getCount());

        View iris = inviteRow(list, "Iris Novak");
        // Iris has not been invited yet, so her invite count is hidden.
        assertEquals(View.GONE, iris.findViewById(R.id.layout_num_of_invites).getVisibility());
        iris.findViewById(R.id.invite_button).performClick();
        Intent composer = next(tab);
        assertTrue(tweet(composer).startsWith("@irisnovak join me on Famous!"));
        shadowOf(tab).receiveResult(composer, Activity.RESULT_OK, null);
        AppDriver.settle(1000);
        iris = inviteRow(list, "Iris Novak");
        // After a reported invite her row shows a count of 1, and a second tap opens no composer
        // and adds no hearts.
        assertEquals("1", text(iris, R.id.txt_num_of_invites));
        iris.findViewById(R.id.invite_button).performClick();
        assertEquals(null, next(tab));
        assertEquals("270,000", text(tab, R.id.txt_balance));
        // A row that showed a friend not yet invited, reused for Iris, opens no page on its image.
        View jonah = list.getAdapter().getView(list.getPositionForView(inviteRow(list, "Jonah Reed")), null, list);
        list.getAdapter().getView(list.getPositionForView(iris), jonah, list).findViewById(R.id.img_owner).performClick();
        assertEquals(null, next(tab));
    }

    @Test
    public void pushRegistrationSendsTheDeviceTokenToTheServer() throws Exception {
        driver.signIn("standin_vip");
        Intent started;
        // Takes started services off the queue until the registration service is found or the
        // queue is empty; the loop needs no body.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
        }
        assertNotNull("The tab screen starts the registration", started);
        // Robolectric does not run started services by itself, so the service is built and given
        // its start command here.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        // Polls for up to 50 × 100 ms until the server holds a push token for the user.
        for (int i = 0; i < 50 && server().pushToken("standin_vip") == null; i++) {
            AppDriver.settle(100);
        }
        String token = InstanceID.getInstance(RuntimeEnvironment.getApplication())
                .getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // The server must hold the same token the InstanceID API returns for this sender and
        // scope, and the sent flag must be set in the app's preferences.
        assertEquals(token, server().pushToken("standin_vip"));
        assertTrue(LocalPreferenceManager.getBooleanValue(RuntimeEnvironment.getApplication(), "sentTokenToServer"));
    }

    // ------------------------------------------------------------------ what a user does and sees

    static StandInServer server() {
        return StandInApplication.server;
    }

    /**
     * Closes the screen left open, so it leaves the app's event bus (which outlives one test's
     * app) before the next test starts the app again.
     */
    static void leave(AppDriver driver) {
        // There is nothing to stop when no screen was started or when it is already finishing.
        if (driver.controller != null && !driver.controller.get().isFinishing()) {
            driver.controller.pause().stop();
        }
    }

    static Intent next(Activity activity) {
        // Takes the next started intent off the activity's queue, so each intent is seen once; it
        // returns null when no screen was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Activity activity, int viewId, Class<?> screen) {
        // The click must start the screen at once, since the queue is read without settling the
        // looper.
        activity.findViewById(viewId).performClick();
        assertEquals(screen.getName(), next(activity).getComponent().getClassName());
    }

    static long number(TextView view) {
        // Keeps only the digits, so "250,000" reads as 250000; a text without digits makes
        // parseLong throw.
        return Long.parseLong(view.getText().toString().replaceAll("[^0-9]", ""));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root) && root.isShown()) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<String> texts(Dialog dialog) {
        // Collects the text of every shown TextView in the dialog, buttons included, since Button
        // extends TextView.
        List<String> texts = new ArrayList<String>();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static void click(Dialog dialog, String button) {
        // Clicks the first shown TextView whose text equals the label exactly. If none matches, it
        // fails and lists the texts it found.
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(button)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No button " + button + " in " + texts(dialog));
    }

    /** The explore grid of the section on screen. */
    static RecyclerView exploreGrid(Activity tab) {
        // Only the selected section's grid is shown, so the tag match picks out the grid currently
        // on screen.
        for (RecyclerView list : views(tab.getWindow().getDecorView(), RecyclerView.class)) {
            if ("explore_list".equals(list.getTag())) {
                return list;
            }
        }
        throw new AssertionError("No explore grid on screen");
    }

    static int row(RecyclerView grid, String name) {
        // Searches the adapter's data rather than the views, so cards scrolled off screen are
        // found too; the first match wins.
        PersonListAdapter adapter = (PersonListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getRowDetail(i).name)) {
                return i;
            }
        }
        throw new AssertionError("No card of " + name);
    }

    static View holder(RecyclerView grid, int position) {
        // A RecyclerView has no holder for a position it has not laid out, so it scrolls there and
        // settles before asking for the holder.
        grid.scrollToPosition(position);
        AppDriver.settle(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static View inviteRow(ListView list, String name) {
        // Only rows attached to the list are searched, so the named row must be on screen;
        // children without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.txt_invite_name);
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No invite row of " + name);
    }

    /** Opens the search box when closed, types text and presses the keyboard's search key. */
    static void search(Activity tab, String text) {
        // The floating button opens the box only when it is closed; tapping it on an open box is
        // avoided.
        if (!((com.quinny898.library.persistentsearch.SearchBox) tab.findViewById(R.id.searchbox)).getSearchOpen()) {
            tab.findViewById(R.id.fab).performClick();
        }
        EditText box = views(tab.findViewById(R.id.searchbox), EditText.class).get(0);
        box.setText(text);
        // The keyboard's search action starts the lookup, and settling lets the network answers
        // arrive.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle(1000);
    }

    /** The composer stand-in, as the user sees it, tweets; its text is what was tweeted. */
    static String tweet(Intent composer) {
        // Builds the composer on the given intent and reads its text before pressing Tweet, which
        // must end the screen with RESULT_OK.
        ActivityController<ComposerActivity> screen = Robolectric.buildActivity(ComposerActivity.class, composer).setup();
        String text = views(screen.get().getWindow().getDecorView(), EditText.class).get(0).getText().toString();
        for (TextView button : views(screen.get().getWindow().getDecorView(), TextView.class)) {
            if ("Tweet".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        screen.pause().stop().destroy();
        return text;
    }

    /** A finger drag over the view by dy pixels (negative: up). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // An upward drag starts 20 px above the bottom edge. For example, with dy = -900 on a 1000
        // px view, y runs 980, 800, 620, 440, 260, 80.
        float y = dy < 0 ? view.getHeight() - 20 : 20;
        // One DOWN, five MOVEs 20 ms apart and an UP at 120 ms make a gesture the views treat as a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Scrolls the list back to its top, pulls it down and lets the spinner's animation run:
     * Robolectric draws no frames by itself, so the display's frames are drawn here.
     */
    static void pullToRefresh(View list) {
        // The swipe layout starts a refresh only when its list is at the top, so the list is
        // scrolled there first.
        if (list instanceof ListView) {
            ((ListView) list).setSelection(0);
        } else {
            ((RecyclerView) list).scrollToPosition(0);
        }
        AppDriver.settle(100);
        // The list's parent must be the swipe layout that takes the pull.
        View swipeLayout = (View) list.getParent();
        drag(swipeLayout, 600);
        Bitmap frame = Bitmap.createBitmap(swipeLayout.getWidth(), swipeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            // Sets the drawing time on the layout's attach info before each draw, so the spinner's
            // animation advances frame by frame.
            Object info = ReflectionHelpers.getField(swipeLayout, "mAttachInfo");
            ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
            swipeLayout.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Lets the reload's network answers arrive and the adapter update before the caller checks
        // it.
        AppDriver.settle(1000);
    }
}
