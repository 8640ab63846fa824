/*
 * Walks a user who has just given the invite code through the first-time tutorial, using AppDriver
 * to move between screens and StandInApplication.server to count requests. toTutorial signs in,
 * submits the code and waits until the tutorial's people list has rows. Each test then taps a
 * person, answers the fave screen and passes that screen's result back by hand with receiveResult.
 * The tests cover four cases: the full run to the welcome screen, a failed people request, a list
 * answer that arrives while the app is in the background, and the pick screen being recreated
 * behind the fave screen.
 */
package co.wellafen.famous.jobs;

import static co.wellafen.famous.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.WelcomeActivity;
import co.wellafen.famous.activity.registration.TwitterLoginActivity;
import co.wellafen.famous.activity.tutorial.TutorialBuySuccessActivity;
import co.wellafen.famous.activity.tutorial.TutorialWelcomeActivity;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.service.CoreServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The first-time tutorial, as standin_me meets it after the invite code: pick a person, the
 * tutorial's fave, the hearts on the card, the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class TutorialTest {
    /**
     * Holds the current screen's controller; toTutorial and the recreation test read
     * driver.controller to pause, stop or recreate a screen.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void tutorialPicksAPersonCollectsHeartsAndEndsOnTheWelcomeScreen() throws Exception {
        StandInServer server = StandInApplication.server;
        Activity welcome = toTutorial(false);
        RecyclerView people = (RecyclerView) welcome.findViewById(R.id.tutorial_friend_list);
        assertEquals("everyone on the app but me", 9, people.getAdapter().getItemCount());
        View first = people.getChildAt(0);
        assertEquals("Stand-in VIP", text(first, R.id.txt_name));
        assertEquals("1,000", text(first, R.id.price));
        // The balance starts at 10,000 and the first person costs 1,000, so the success screen is
        // expected to show 9,000 after the pick.
        assertEquals("10,000", text(welcome, R.id.txt_balance));

        first.findViewById(R.id.layout_money).performClick();
        // Steps.next returns the screen that was started next; here it must be the fave screen for
        // the tapped person.
        Activity fave = Steps.next(driver);
        assertTrue(fave instanceof StealActionActivity);
        assertEquals("Send \u26611,000 to become Stand-in VIP's biggest fan?", text(fave, R.id.title));
        fave.findViewById(R.id.steal_yes_button).performClick();
        // Advances the main looper's clock by 1.5 s, so the delayed change to the confirmation
        // title has run before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Boom! You are Stand-in VIP's biggest fan!", text(fave, R.id.title));
        fave.findViewById(R.id.steal_middle_check_btn).performClick();
        assertTrue(fave.isFinishing());
        // The assertion expects the tutorial's fave to send no request to the server, even though
        // the balance below still drops by the price.
        assertEquals("the tutorial's fave is only shown", 0, server.requestCount("/people/1010/fave"));
        // Robolectric does not deliver activity results on its own, so the finished fave screen's
        // result code and intent are passed to the welcome screen here.
        shadowOf(welcome).receiveResult(fave.getIntent(), shadowOf(fave).getResultCode(),
                shadowOf(fave).getResultIntent());

        Activity success = Steps.next(driver);
        assertTrue(success instanceof TutorialBuySuccessActivity);
        View button = success.findViewById(R.id.tutorial_button);
        View card = ((RecyclerView) success.findViewById(R.id.tutorial_friend_list)).getChildAt(0);
        assertEquals("9,000", text(success, R.id.txt_balance));
        assertEquals("100 available", text(card, R.id.txt_harvest));
        // The tutorial button is expected to stay hidden until the hearts on the card are
        // collected.
        assertFalse(button.isShown());

        card.findViewById(R.id.layout_harvest).performClick();
        // Collecting the card's 100 hearts takes 9,000 to the 10,100 checked next.
        AppDriver.settle(200);
        assertEquals("10,100", text(success, R.id.txt_balance));
        assertEquals("Uh, what?", text(button, R.id.pink_button_text));
        // The card is looked up again after collecting, because the list may have rebound it; the
        // fresh view shows the card's new owner and its 1,300 price.
        card = ((RecyclerView) success.findViewById(R.id.tutorial_friend_list)).getChildAt(0);
        assertEquals("Alex Rowan", text(card, R.id.txt_belong));
        assertEquals("1,300", text(card, R.id.price));
        // Each tap moves the button's text on. The balance must not change between the two taps,
        // and the second tap ends the tutorial.
        button.performClick();
        assertEquals("Cool, got it", text(button, R.id.pink_button_text));
        assertEquals("10,100", text(success, R.id.txt_balance));
        button.performClick();

        assertTrue(Steps.next(driver) instanceof WelcomeActivity);
        // Completion is reported after the welcome screen comes up, so the test waits until
        // exactly one completion request has been counted.
        Steps.until("/ftue/complete", () -> server.requestCount("/ftue/complete") == 1);

        // Signed out and in again, the server's answer says the tutorial was seen.
        SessionManager.setSessionId(null);
        // With no session id, launching again is expected to start at the sign-in screen.
        driver.launch();
        Activity login = Steps.next(driver);
        assertTrue(login instanceof TwitterLoginActivity);
        login.findViewById(R.id.btn_twitter_login).performClick();
        assertTrue(Steps.next(driver) instanceof WelcomeActivity);
    }

    @Test
    public void withoutTheTutorialPeopleTwoSamplesShowAndCancellingKeepsThePickOpen() {
        // Only the next people request fails, with a 500; the list then shows the two sample
        // people asserted below.
        StandInApplication.server.failNext("/ftue/people", 500, "Down for a moment");
        Activity welcome = toTutorial(false);
        RecyclerView people = (RecyclerView) welcome.findViewById(R.id.tutorial_friend_list);
        assertEquals(2, people.getAdapter().getItemCount());
        assertEquals("Taytay Swifty", text(people.getChildAt(0), R.id.txt_name));
        assertEquals("North West", text(people.getChildAt(1), R.id.txt_name));

        people.getChildAt(1).findViewById(R.id.layout_money).performClick();
        Activity fave = Steps.next(driver);
        assertEquals("Send \u26611,000 to become North West's biggest fan?", text(fave, R.id.title));
        // Cancel finishes the fave screen. Passing its result back must leave the welcome screen
        // open and start no other screen, so the user can pick again.
        fave.findViewById(R.id.steal_cancel_button).performClick();
        assertTrue(fave.isFinishing());
        shadowOf(welcome).receiveResult(fave.getIntent(), shadowOf(fave).getResultCode(),
                shadowOf(fave).getResultIntent());
        AppDriver.settle(200);
        assertFalse(welcome.isFinishing());
        // peekNextStartedActivity leaves Robolectric's queue untouched; null means no screen is
        // waiting to be started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void peopleAnsweredWhileTheAppIsAwayShowWhenItComesBack() {
        // With away set, the list's answer is handled while the tutorial screen is stopped; all
        // nine people must still show after it resumes.
        RecyclerView people = (RecyclerView) toTutorial(true).findViewById(R.id.tutorial_friend_list);
        assertEquals(9, people.getAdapter().getItemCount());
        // getLatestDialog is dereferenced, so a dialog must have been shown by this point; the
        // assertion needs it to be closed now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePickReachesTheSuccessScreenWhenTheTutorialWasRecreatedBehindTheFave() {
        Activity welcome = toTutorial(false);
        // The pick screen's controller is saved before Steps.next moves the driver on, so the pick
        // can later be recreated and sent the result.
        ActivityController<? extends Activity> pick = driver.controller;
        ((RecyclerView) welcome.findViewById(R.id.tutorial_friend_list)).getChildAt(0)
                .findViewById(R.id.layout_money).performClick();
        Activity fave = Steps.next(driver);
        // Recreating the pick while the fave screen is on top creates a new instance. The result
        // goes to pick.get(), that new instance, and must still bring the picked person to the
        // success screen.
        pick.recreate();
        fave.findViewById(R.id.steal_yes_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        fave.findViewById(R.id.steal_middle_check_btn).performClick();
        shadowOf(pick.get()).receiveResult(fave.getIntent(), shadowOf(fave).getResultCode(),
                shadowOf(fave).getResultIntent());
        Activity success = Steps.next(driver);
        String told = text(success, R.id.tutorial_start_txt);
        // Only the start of the message is checked; passing the text as the failure message shows
        // the whole text if it does not match.
        assertTrue(told, told.startsWith("Nice! You made Stand-in VIP more famous"));
        View card = ((RecyclerView) success.findViewById(R.id.tutorial_friend_list)).getChildAt(0);
        assertEquals("Stand-in VIP", text(card, R.id.txt_name));
    }

    /**
     * Signs in as standin_me, gives the invite code and waits for the tutorial's list; away sends
     * the app to the background until the list's answer has come.
     */
    private Activity toTutorial(boolean away) {
        final Activity login = driver.signIn("standin_me");
        // The invite code field appears only after sign-in has run, so the test waits for it
        // before typing.
        Steps.until("the invite code field", () -> login.findViewById(R.id.edit_invite_code).isShown());
        ((EditText) login.findViewById(R.id.edit_invite_code)).setText("FAMOUS1");
        login.findViewById(R.id.btn_submit_invite_code).performClick();
        if (away) {
            // The network holds the list's answer until the app has gone to the background.
            Steps.until("the next screen",
                    () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // The queue is stopped once the tutorial screen has been started but before it comes
            // up, so its people request waits in the stopped queue.
            CoreServices.getNetworkRequestQueue().stop();
        }
        final Activity welcome = Steps.next(driver);
        assertTrue(welcome instanceof TutorialWelcomeActivity);
        if (away) {
            // The screen is paused and stopped before the queue starts again, so the answer is
            // handled while the screen is in the background.
            driver.controller.pause().stop();
            CoreServices.getNetworkRequestQueue().start();
            AppDriver.settle(300);
            // Exactly one request is expected: the list is not asked for again when the screen
            // comes back.
            assertEquals(1, StandInApplication.server.requestCount("/ftue/people"));
            driver.controller.restart().resume();
        }
        // The list has children only after its answer is bound, and every test needs a row before
        // it can tap one.
        Steps.until("the tutorial's people",
                () -> ((RecyclerView) welcome.findViewById(R.id.tutorial_friend_list)).getChildCount() > 0);
        return welcome;
    }
}
