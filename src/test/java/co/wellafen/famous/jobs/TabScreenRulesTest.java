package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.TabScreenTest.click;
import static co.wellafen.famous.jobs.TabScreenTest.exploreGrid;
import static co.wellafen.famous.jobs.TabScreenTest.holder;
import static co.wellafen.famous.jobs.TabScreenTest.next;
import static co.wellafen.famous.jobs.TabScreenTest.pullToRefresh;
import static co.wellafen.famous.jobs.TabScreenTest.row;
import static co.wellafen.famous.jobs.TabScreenTest.search;
import static co.wellafen.famous.jobs.TabScreenTest.server;
import static co.wellafen.famous.jobs.Steps.text;
import static co.wellafen.famous.jobs.TabScreenTest.texts;
import static co.wellafen.famous.jobs.TabScreenTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.vault.CollectActivity;
import co.wellafen.famous.service.CoreServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The rules and error answers the tab screen's jobs rest on: when the bonus screen and a fresh
 * me are asked for, which cards can be harvested, searches that find no one, and lists or
 * answers the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TabScreenRulesTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver and its
     * own screen controller.
     */
    final AppDriver driver = new AppDriver();

    @After
    public void leaveTheApp() {
        // Stops the screen the test left open, so it is off the app's event bus before the next
        // test starts the app again.
        TabScreenTest.leave(driver);
    }

    @Test
    public void aDueDailyBonusOpensTheBonusScreenOverTheTabScreen() {
        // avastone collected a day and a half ago.
        assertTrue(driver.signIn("avastone") instanceof CollectActivity);
    }

    @Test
    public void meIsFetchedOnlyWhenOldAndAFailedFetchKeepsTheBalance() {
        Activity tab = driver.signIn("standin_vip");
        // The count is taken after sign-in, so only fetches caused by the resumes below are
        // compared against it.
        int meCalls = server().requestCount("/me");
        // Changing the server's hearts means any /me fetch that did apply would show a balance of
        // 1 instead of 250,000.
        server().setHearts("standin_vip", 1);
        driver.controller.pause().resume();
        AppDriver.settle(500);
        // The me fetched at sign-in is still fresh, so pausing and resuming sends no new /me
        // request.
        assertEquals(meCalls, server().requestCount("/me"));

        server().failNext("/me", 500, "Me is down");
        // Moves the cached me's timestamp six minutes into the past, so the next resume treats it
        // as old and fetches it again.
        CoreServices.getUserManager().getMeObject().meTimeStamp -= 6 * 60 * 1000;
        driver.controller.pause().resume();
        AppDriver.settle(1000);
        assertEquals(meCalls + 1, server().requestCount("/me"));
        // The server's refusal is shown as text on screen, and the balance keeps the value it had
        // before the failed fetch.
        assertTrue(driver.visibleTexts().contains(" error messages: Me is down"));
        assertEquals("250,000", text(tab, R.id.txt_balance));
    }

    @Test
    public void onlyYourReadyPetsHarvestAndARefusedHarvestKeepsTheBalance() {
        Activity tab = driver.signIn("standin_vip");
        RecyclerView grid = exploreGrid(tab);
        PersonListAdapter adapter = (PersonListAdapter) grid.getAdapter();
        List<String> pets = Arrays.asList("Chloe Park", "Ava Stone");
        // Every card is checked: the harvest layout is visible only on the two pets in the list
        // and gone on every other card.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String name = adapter.getRowDetail(i).name;
            assertEquals(name, pets.contains(name) ? View.VISIBLE : View.GONE,
                    holder(grid, i).findViewById(R.id.layout_harvest).getVisibility());
        }

        // A harvestable card takes any tap as a harvest.
        server().failNext("/me/faves/1001/harvest", 400, "Nothing to harvest yet");
        // This taps the card body, not the harvest layout, to show that a harvestable card does
        // not open a profile.
        holder(grid, row(grid, "Ava Stone")).performClick();
        AppDriver.settle(1000);
        assertEquals(null, next(tab));
        assertTrue(driver.visibleTexts().contains(" error messages: Nothing to harvest yet"));
        // The refused harvest changes neither the server's hearts nor the balance on screen.
        assertEquals(250000, server().hearts("standin_vip"));
        assertEquals("250,000", text(tab, R.id.txt_balance));

        holder(grid, row(grid, "Chloe Park")).findViewById(R.id.layout_harvest).performClick();
        AppDriver.settle(1000);
        // The pull reloads the grid from the server. Chloe's harvest has gone through, so her
        // layout is hidden, while Ava's refused harvest leaves hers shown.
        pullToRefresh(grid);
        assertEquals(View.GONE, holder(grid, row(grid, "Chloe Park")).findViewById(R.id.layout_harvest).getVisibility());
        assertEquals(View.VISIBLE, holder(grid, row(grid, "Ava Stone")).findViewById(R.id.layout_harvest).getVisibility());
    }

    @Test
    public void searchesThatFindNoOneOnTheAppOrOnTwitter() {
        Activity tab = driver.signIn("standin_vip");
        // A name unknown both to the app and to Twitter ends in a dialog saying the Twitter user
        // does not exist.
        search(tab, "nosuchname");
        Dialog missing = ShadowDialog.getLatestDialog();
        assertTrue(texts(missing).contains("Twitter user @nosuchname does not exist."));
        click(missing, "OK");

        // Only the '@' the box puts first: the app's search finds no one, Twitter isn't asked.
        int twitterCalls = server().requestCount("/1.1/users/lookup.json");
        search(tab, "@");
        // The same dialog is still the latest one, so the search on "@" alone opened no new dialog
        // and no screen.
        assertSame(missing, ShadowDialog.getLatestDialog());
        assertEquals(null, next(tab));
        assertEquals(twitterCalls, server().requestCount("/1.1/users/lookup.json"));

        search(tab, "jonahreed");
        // Cancel closes the invite dialog without opening the composer.
        click(ShadowDialog.getLatestDialog(), "Cancel");
        assertEquals(null, next(tab));
        search(tab, "jonahreed");
        click(ShadowDialog.getLatestDialog(), "Invite @jonahreed");
        Intent composer = next(tab);
        // A cancelled composer result must not report an invite, so /invites/invited is never
        // called.
        shadowOf(tab).receiveResult(composer, Activity.RESULT_CANCELED, null);
        AppDriver.settle(500);
        assertEquals(0, server().requestCount("/invites/invited"));

        // A failed app lookup shows the server's error and opens neither a profile nor the invite
        // dialog.
        server().failNext("/people/lookup", 500, "Search is down");
        search(tab, "benortiz");
        assertEquals(null, next(tab));
        assertTrue(driver.visibleTexts().contains(" error messages: Search is down"));

        // A name with a space is looked up whole, not cut at the space to someone else's name.
        search(tab, "benortiz junior");
        assertEquals(null, next(tab));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Twitter user @benortiz junior does not exist."));
    }

    @Test
    public void refusedListsShowTheErrorAndAPullLoadsThemAgain() {
        // The failure is queued before sign-in, so the tab screen's very first list load is
        // refused and the grid stays empty.
        server().failNext("/lists/famous", 500, "Lists are down");
        Activity tab = driver.signIn("standin_vip");
        RecyclerView grid = exploreGrid(tab);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(driver.visibleTexts().contains(" error messages: Lists are down"));
        pullToRefresh(grid);
        // A pull to refresh asks again and loads the seed's ten famous cards.
        assertEquals(10, grid.getAdapter().getItemCount());

        server().failNext("/invites/me", 500, "Invites are down");
        ((TabLayout) tab.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        AppDriver.settle(1000);
        // Only shown views are collected, so the first ListView is the one on the selected tab.
        ListView list = views(tab.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(driver.visibleTexts().contains(" error messages: Invites are down"));
        pullToRefresh(list);
        assertEquals(1 + 4, list.getAdapter().getCount());
    }
}
