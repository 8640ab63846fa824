/*
 * Tests faving a person as standin_vip, driving the real screens through AppDriver and checking
 * what the app shows against the server held in StandInApplication.server. Each test signs in,
 * reaches the fave screen (StealActionActivity) from an explore card through openFave or from a
 * profile, taps its buttons and waits with Steps.until for the screen's answer. Failures are
 * scripted ahead with server.failNext, and money and ownership are read straight from the server
 * (hearts, fanOf, requestCount). Screens are left with Steps.back, which needs the opener's
 * controller saved before the next screen is followed.
 */
package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.store.StoreActivity;
import co.wellafen.famous.utils.Utility;

import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Faving (buying) a person from an explore card or a profile, as standin_vip (250,000 hearts):
 * the fave screen, the server's answer and its errors, the share offer after a fave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class FaveTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Shared across tests through the application's static field; hearts, fans and request counts
     * are read from it rather than from the screens.
     */
    private final StandInServer server = StandInApplication.server;

    @Test
    public void favingFromAnExploreCardMakesYouTheOwnerAndPaysThePrice() {
        Activity tab = driver.signIn("standin_vip");
        // Saved now because the driver's controller moves on to each screen it follows, and
        // Steps.back needs the tab screen's controller to return to it.
        ActivityController<? extends Activity> tabScreen = driver.controller;
        Activity fave = openFave(tab, "Emma Kline");
        assertTrue(text(fave, R.id.title).matches("Send \u266125,9\\d\\d to become Emma Kline's biggest fan\\?"));

        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the fave", () -> text(fave, R.id.title).startsWith("Boom!"));
        assertEquals("Boom! You are Emma Kline's biggest fan!", text(fave, R.id.title));
        assertEquals("standin_vip", server.fanOf("emmakline"));
        // The cost is the starting balance minus what is left: a 25,950 price leaves 224,050
        // hearts, so paid = 25,950.
        long paid = 250000 - server.hearts("standin_vip");
        // The bounds are exclusive, so any cost from 25,801 to 25,999 passes.
        assertTrue("paid " + paid, paid > 25800 && paid < 26000);

        // After a fave the middle check button turns the screen into the share offer rather than
        // closing it.
        fave.findViewById(R.id.steal_middle_check_btn).performClick();
        assertEquals("Share your biggest fan status on Twitter for a \u2661500 bonus?", text(fave, R.id.title));
        fave.findViewById(R.id.steal_cancel_button).performClick();
        Steps.back(driver, tabScreen, fave);

        // The card is looked up again on the tab screen's window after returning, so it shows the
        // explore list as refreshed by the fave.
        View card = Steps.card(tab.getWindow().getDecorView(), "Emma Kline");
        assertEquals("Stand-in VIP", text(card, R.id.txt_belong));
        // After the fave the price shown has risen into the 28,000 to 28,999 range.
        assertTrue(text(card, R.id.price).matches("28,\\d\\d\\d"));
        // The balance bar must show the server's balance, formatted the same way the app formats
        // currency.
        assertEquals(Utility.fromLongToCurrencyString(server.hearts("standin_vip")), text(tab, R.id.txt_balance));
        assertEquals("the share offer was declined", 0, server.requestCount("/invites/share"));
    }

    @Test
    public void aFaveFromAProfileThenTheShareOfferTweetsAndCreditsItsReward() {
        Activity tab = driver.signIn("standin_vip");
        Steps.card(tab.getWindow().getDecorView(), "Emma Kline").performClick();
        Activity profile = Steps.next(driver);
        assertTrue(profile instanceof ProfileActivity);
        ActivityController<? extends Activity> profileScreen = driver.controller;
        Steps.until("Emma's profile", () -> text(profile, R.id.my_name).equals("Emma Kline"));
        // Before the fave the profile shows no owner section.
        assertFalse(profile.findViewById(R.id.belongs_to_layout).isShown());
        profile.findViewById(R.id.my_current_price_layout).performClick();
        Activity fave = Steps.next(driver);
        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the fave", () -> fave.findViewById(R.id.steal_middle_check_btn).isShown());
        // Taken after the fave but before sharing, so the +500 reward can be checked against it
        // exactly.
        long afterFave = server.hearts("standin_vip");
        fave.findViewById(R.id.steal_middle_check_btn).performClick();
        // Yes on the share offer closes the fave screen and opens the tweet composer.
        fave.findViewById(R.id.steal_yes_button).performClick();

        Activity composer = Steps.next(driver);
        assertTrue(composer instanceof ComposerActivity);
        assertTrue(fave.isFinishing());
        Button tweet = findTweetButton(composer.findViewById(android.R.id.content));
        tweet.performClick();
        // Mode 0 is Context.MODE_PRIVATE; the composer's Tweet button leaves its text under
        // last_tweet in these preferences.
        String tweeted = RuntimeEnvironment.getApplication().getSharedPreferences("twitter_stand_in", 0)
                .getString("last_tweet", null);
        assertTrue(tweeted, tweeted.startsWith("I just became @emmakline's biggest fan on Famous for \u2661"));
        // The balance must grow by exactly 500; a double credit would never match and the wait
        // would time out.
        Steps.until("the share's reward", () -> server.hearts("standin_vip") == afterFave + 500);
        assertEquals(1, server.requestCount("/invites/share"));

        Steps.back(driver, profileScreen, fave);
        assertEquals("Stand-in VIP", text(profile, R.id.belongs_to_name));
        assertTrue(text(profile, R.id.price).matches("28,\\d\\d\\d"));
        // The profile shows afterFave, the balance without the 500 reward.
        assertEquals(Utility.fromLongToCurrencyString(afterFave), text(profile, R.id.txt_balance));
    }

    @Test
    public void aMovedPriceFetchesThePersonAgainAndYesBuysAtTheNewPrice() {
        Activity fave = openFave(driver.signIn("standin_vip"), "Emma Kline");
        // Baseline count, so the re-fetch caused by the 412 can be told apart from the fetches
        // made while opening.
        int fetched = server.requestCount("/people/1005");
        // Only the next fave request is answered with 412; the second tap below reaches the server
        // normally.
        server.failNext("/people/1005/fave", 412, "The price has changed");
        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the fresh price", () -> text(fave, R.id.title).startsWith("You were too slow!"));
        assertTrue(server.requestCount("/people/1005") > fetched);
        assertTrue(fave.findViewById(R.id.steal_yes_button).isShown());
        assertNull(server.fanOf("emmakline"));

        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the fave", () -> text(fave, R.id.title).startsWith("Boom!"));
        assertEquals("standin_vip", server.fanOf("emmakline"));
        // Two requests: the one answered 412 and the one that bought at the new price.
        assertEquals(2, server.requestCount("/people/1005/fave"));
    }

    @Test
    public void otherFaveErrorsShowTheirMessageAndLeaveYesToTryAgain() {
        Activity fave = openFave(driver.signIn("standin_vip"), "Emma Kline");
        server.failNext("/people/1005/fave", 413, "You have too many faves");
        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the 413", () -> fave.findViewById(R.id.steal_yes_button).isShown());
        assertEquals("You're the biggest fan of too many people! Unfan some and try again?", text(fave, R.id.title));

        server.failNext("/people/1005/fave", 500, "Stand-in trouble");
        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the 500", () -> fave.findViewById(R.id.steal_yes_button).isShown());
        assertEquals("Oops, there was a problem processing your request. Please try again later!",
                text(fave, R.id.title));
        // Neither failed request cost any hearts: the balance is still the 250,000 start.
        assertEquals(250000, server.hearts("standin_vip"));
        assertNull(server.fanOf("emmakline"));
        // No share offer appears after a failed fave.
        assertFalse(fave.findViewById(R.id.steal_middle_check_btn).isShown());

        // No answer at all (the connection fails): the same message, and yes to try again.
        server.stop();
        fave.findViewById(R.id.steal_yes_button).performClick();
        Steps.until("the failed connection", () -> fave.findViewById(R.id.steal_yes_button).isShown());
        assertEquals("Oops, there was a problem processing your request. Please try again later!",
                text(fave, R.id.title));
    }

    @Test
    public void nothingIsBoughtOnCancelForYourselfOrWithoutTheHearts() {
        // Set before signing in, so the app loads the lowered balance from the start.
        server.setHearts("standin_vip", 10000);
        Activity tab = driver.signIn("standin_vip");
        ActivityController<? extends Activity> tabScreen = driver.controller;

        Activity fave = openFave(tab, "Stand-in VIP");
        assertEquals("You can't be your own biggest fan!\nOh, Stand-in VIP, you silly goose.", text(fave, R.id.title));
        // On your own fave screen there is no yes button; the middle check button only closes the
        // screen.
        assertFalse(fave.findViewById(R.id.steal_yes_button).isShown());
        fave.findViewById(R.id.steal_middle_check_btn).performClick();
        assertTrue(fave.isFinishing());
        Steps.back(driver, tabScreen, fave);

        Activity cancelled = openFave(tab, "Grace Liu");
        assertTrue(text(cancelled, R.id.title).startsWith("Send \u2661"));
        cancelled.findViewById(R.id.steal_cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        // Result code 0 is Activity.RESULT_CANCELED: cancelling hands no fave back to the tab
        // screen.
        assertEquals(0, shadowOf(cancelled).getResultCode());
        Steps.back(driver, tabScreen, cancelled);

        Activity tooDear = openFave(tab, "Emma Kline");
        // With 10,000 hearts Emma's price is out of reach, and yes leads to the Store instead of
        // buying.
        assertEquals("Uh oh... not enough \u2661!\nGo to the Shop to get more.", text(tooDear, R.id.title));
        tooDear.findViewById(R.id.steal_yes_button).performClick();
        assertTrue(Steps.next(driver) instanceof StoreActivity);

        // Summed so one check shows that no fave request reached the server on any of the three
        // paths.
        assertEquals(0, server.requestCount("/people/1010/fave") + server.requestCount("/people/1007/fave")
                + server.requestCount("/people/1005/fave"));
        assertEquals(10000, server.hearts("standin_vip"));
        // Grace keeps her previous biggest fan, so cancel bought nothing.
        assertEquals("hugobrandt", server.fanOf("graceliu"));
        assertNull(server.fanOf("emmakline"));
    }

    /** Taps the price on the named explore card; returns the fave screen once it has its data. */
    private Activity openFave(Activity tab, String name) {
        // The card may not exist until the explore list has loaded, so this waits before tapping
        // it.
        Steps.until(name + "'s card", () -> Steps.card(tab.getWindow().getDecorView(), name) != null);
        // The price area of the card opens the fave screen; a tap elsewhere on the card opens the
        // profile instead.
        Steps.card(tab.getWindow().getDecorView(), name).findViewById(R.id.layout_money).performClick();
        Activity fave = Steps.next(driver);
        assertTrue(fave instanceof StealActionActivity);
        // Gives the fave screen time to receive its data before the caller reads its title.
        AppDriver.settle(300);
        return fave;
    }

    /** The composer stand-in's Tweet button. */
    private static Button findTweetButton(View root) {
        // Depth-first from the root: the root itself wins if it is a Button, and the first Button
        // found in child order is returned; null when the tree has none.
        if (root instanceof Button) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = findTweetButton(((ViewGroup) root).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
