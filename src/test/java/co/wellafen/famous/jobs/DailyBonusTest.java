package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.vault.CollectActivity;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.surface.RajawaliSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Daily bonus: the app comes to the foreground, the bonus service opens the vault screen when the
 * bonus is due, and the vault screen collects it into the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class DailyBonusTest {
    /**
     * A fresh driver per test; closeAll at the next app start tears down what it started.
     */
    final AppDriver driver = new AppDriver();

    /** Pauses the screen left in front, so it hears nothing of the next test's app. */
    @After
    public void leave() {
        close(driver);
    }

    @Test
    public void dueBonusOpensOnComingToForegroundAndIsCollectedIntoTheBalance() {
        signInWithCode(driver);
        Activity vault = driver.follow(1000);
        AppDriver.settle(1500);

        assertTrue(vault instanceof CollectActivity);
        // 1,000 × 300% = 3,000.
        assertShows(driver, "You earned", "1,000", "3 days streak:", "x 300%", "Total:", "3,000");
        ViewGroup content = (ViewGroup) vault.findViewById(android.R.id.content);
        // The GL view is the content's last child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RajawaliSurfaceView);
        assertEquals(1, server().requestCount("/me/bonus/collect"));
        // The account's 10,000 plus the 3,000 collected.
        assertEquals(13000, server().hearts("standin_me"));
        assertEquals("13,000", text(vault, R.id.txt_balance));

        vault.findViewById(R.id.btn_collect).performClick();
        assertTrue(vault.isFinishing());
    }

    @Test
    public void bonusNotDueOpensNothingAndIsDueOnlyOnceTheWholeRechargeGapHasPassed() {
        assertTrue(driver.signIn("standin_vip") instanceof TabActivity);
        // standin_vip's bonus is not due: nothing opens and /me/bonus is never asked.
        assertNull(nextStarted());
        assertEquals(0, server().requestCount("/me/bonus"));

        Me me = CoreServices.getUserManager().getMeObject();
        int gap = CoreServices.getUserManager().getAppConfig().bonus_recharge_time;
        double now = System.currentTimeMillis() / 1000.0;
        // Exactly gap seconds ago is ready; 30 s short of it is not.
        me.bonus.last_collection_time = now - gap;
        assertTrue(Utility.isDailyBonusReady(me));
        me.bonus.last_collection_time = now - gap + 30;
        assertFalse(Utility.isDailyBonusReady(me));
    }

    @Test
    public void bonusScreenOpensOncePerForegroundSessionAndAgainAfterTheAppWasAway() {
        ActivityController<?> tab = signInWithCode(driver);
        AppDriver.settle(300);
        // Asked for once; left unopened, so the bonus stays due.
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Notifications opened and closed while the app stays in front: no second ask.
        tab.get().findViewById(R.id.layout_middle).performClick();
        Intent noti = nextStarted();
        // Done by hand in device order so the started count never reaches zero. It goes tab 1,
        // noti start 2, tab stop 1, tab restart 2, noti stop 1, so no background event is posted.
        tab.pause();
        ActivityController<NotiActivity> notiScreen = Robolectric.buildActivity(NotiActivity.class, noti).setup();
        tab.stop();
        notiScreen.get().finish();
        notiScreen.pause();
        tab.restart().resume();
        notiScreen.stop().destroy();
        AppDriver.settle(500);
        assertNull(nextStarted());

        // The app goes to the background and comes back: asked again.
        tab.pause().stop();
        tab.restart().resume();
        AppDriver.settle(500);
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedVaultAnswersShowTheirMessageAndCollectNothing() {
        server().failNext("/me/bonus", 500, "The vault is closed");
        ActivityController<?> tab = signInWithCode(driver);
        Activity vault = driver.follow(1000);
        AppDriver.settle(1000);
        assertShows(driver, "error messages: The vault is closed");
        assertEquals(View.GONE, vault.findViewById(R.id.layout_ready).getVisibility());
        assertEquals(0, server().requestCount("/me/bonus/collect"));

        // Closed, away and back: the screen opens again; now the collect fails.
        vault.findViewById(R.id.btn_collect).performClick();
        // The vault is stopped, not destroyed (its GL surface), and the tab screen becomes the
        // front again.
        driver.controller.pause().stop();
        driver.controller = tab;
        tab.restart().resume();
        // Armed while away, so only the collect in the reopened screen fails.
        server().failNext("/me/bonus/collect", 500, "The vault is jammed");
        vault = driver.follow(1000);
        AppDriver.settle(1500);
        assertTrue(vault instanceof CollectActivity);
        assertShows(driver, "3,000", "error messages: The vault is jammed");
        assertEquals(1, server().requestCount("/me/bonus/collect"));
        // The failed collect leaves the balance at 10,000.
        assertEquals(10000, server().hearts("standin_me"));
        assertEquals("10,000", text(vault, R.id.txt_balance));
    }

    // ------------------------------------------------------------ steps shared with the other jobs

    static standin.StandInServer server() {
        return StandInApplication.server;
    }

    /**
     * Signs in as standin_me (tutorial marked seen), enters the invite code FAMOUS1 and follows the
     * app to the tab screen; returns the tab screen's controller.
     */
    static ActivityController<?> signInWithCode(AppDriver driver) {
        server().setSeenTutorial("standin_me", true);
        Activity login = driver.signIn("standin_me");
        ((EditText) login.findViewById(R.id.edit_invite_code)).setText("FAMOUS1");
        login.findViewById(R.id.btn_submit_invite_code).performClick();
        // At most 10 follows; the assert below reports a chain that never reaches the tab screen.
        for (int i = 0; i < 10 && !(driver.current() instanceof TabActivity); i++) {
            driver.follow(1000);
        }
        assertTrue(driver.current() instanceof TabActivity);
        return driver.controller;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Each text must be a part of a text the screen shows. */
    static void assertShows(AppDriver driver, String... parts) {
        List<String> texts = driver.visibleTexts();
        for (String part : parts) {
            boolean found = false;
            for (String text : texts) {
                // A substring anywhere in any shown text counts.
                found |= text.contains(part);
            }
            assertTrue(part + " not in " + texts, found);
        }
    }

    /**
     * Pauses and stops the screen in front (not destroyed: a GL surface's teardown needs EGL,
     * which the host lacks).
     */
    static void close(AppDriver driver) {
        if (driver.controller != null) {
            driver.controller.pause().stop();
        }
    }
}
