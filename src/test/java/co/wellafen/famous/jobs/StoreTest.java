/*
 * Runs StoreActivity under Robolectric on a fixed 360 by 640 dp screen, with StandInServer holding
 * each account's hearts and gems and StandInBillingService playing the purchase screen and
 * deciding whether a purchase is paid. Each test signs in as VIP through AppDriver, keeps that tab
 * screen's controller, opens the store from a balance-bar view, and answers the store's
 * MaterialDialogs found through ShadowDialog. Going back destroys the store's controller and
 * resumes the saved tab controller, so signIn must run before backToTab. Waits run the main looper
 * in short, bounded steps. The receipt-retry test instead moves the looper clock with idleFor, and
 * waits on the server with Thread.sleep so no queued answer is handled early.
 */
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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;
import co.wellafen.famous.StandInApplication;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.store.StoreActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The store's jobs: opening it, buying hearts and invite codes with gems, and buying gems through
 * the billing stand-in, whose receipts go to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
public class StoreTest {
    /**
     * Every balance that is set or read on the server belongs to this account, and a fresh VIP
     * shows 1000 gems and 250,000 hearts.
     */
    private static final String VIP = "standin_vip";
    private static final String RECEIPT = "/vendor/play/receipt";

    private final AppDriver driver = new AppDriver();
    private StandInServer server;
    /**
     * Controller of the tab screen that sign-in left; it is null until signIn runs, and backToTab
     * resumes it.
     */
    private ActivityController<? extends Activity> tab;

    @Before
    public void setUp() {
        // The server is the application's static one, so a failNext queued here reaches the app's
        // calls.
        server = StandInApplication.server;
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    public void storeOpensFromTheFaveScreenWhenHeartsAreShortAndFromTheBalanceBar() {
        // A hundred hearts is too few for the fave price, so the fave screen offers the store.
        server.setHearts(VIP, 100);
        signIn();
        // Looks for the first row showing that handle which has a money view, and the break taps
        // it only once.
        for (View row : rowsShowing(driver.current().getWindow().getDecorView(), "@emmakline", new ArrayList<View>())) {
            if (row.findViewById(R.id.layout_money) != null) {
                row.findViewById(R.id.layout_money).performClick();
                break;
            }
        }
        Activity fave = driver.follow(1000);
        assertTrue(fave instanceof StealActionActivity);
        // The fave screen states the shortage, and its yes button then opens the store.
        assertTrue(driver.visibleTexts().toString().contains("not enough ♡"));
        fave.findViewById(R.id.steal_yes_button).performClick();
        StoreActivity store = awaitStore(driver.follow(1000));

        List<String> texts = driver.visibleTexts();
        for (String shown : new String[] {"Pile of Hearts", "5,000", "Chest of Hearts", "One Invite", "Five Invites", "80"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        showGems(store);
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Handful of gems") && texts.contains("$0.99") && texts.contains("$9.99"));
        assertFalse(texts.contains("Error"));
        // Visiting the store buys nothing, so the heart balance stays at the 100 set above.
        assertEquals("100", text(store, R.id.txt_balance));

        // Again from the balance bar: packs and prices are held, and the loading dialog closes.
        closeStore();
        // The first store screen is destroyed and the tab screen resumed, as if the user went
        // back.
        backToTab();
        driver.current().findViewById(R.id.layout_balance).performClick();
        store = awaitStore(driver.follow(1000));
        assertTrue(driver.visibleTexts().contains("Bag of Hearts"));
        // On a second visit the packs are already held: no loading dialog shows, and the hearts
        // packs were fetched only once.
        assertFalse(loadingShown());
        assertEquals(1, server.requestCount("/shop/packages/hearts"));
    }

    @Test
    public void heartsBoughtWithGemsAfterConfirmingAndTooFewGemsShowTheMessage() {
        // Sixty gems covers one 50-gem pack, but not a second.
        server.setGems(VIP, 60);
        StoreActivity store = openStore();
        tapRow(store, R.id.list_coins, 1);
        assertEquals("Are you sure you want to buy 30,000 ♡ for 50 gems?", dialogText());
        answer(DialogAction.POSITIVE);
        // 250,000 + 30,000 = 280,000 hearts and 60 − 50 = 10 gems, checked both on screen and on
        // the server.
        awaitText(store, R.id.txt_balance, "280,000");
        assertEquals("10", text(store, R.id.txt_gem));
        assertEquals(280000, server.hearts(VIP));
        assertEquals(10, server.gems(VIP));

        tapRow(store, R.id.list_coins, 1);
        // With 10 gems left the store refuses before calling the server, so the purchase count
        // stays at 1 and the hearts are unchanged.
        assertEquals("You don't have enough gems.", dialogText());
        answer(DialogAction.POSITIVE);
        AppDriver.settle(500);
        assertEquals(1, server.requestCount("/shop/packages/hearts/purchase"));
        assertEquals(280000, server.hearts(VIP));
    }

    @Test
    public void inviteCodesBoughtWithGemsShowInTheNotifications() {
        StoreActivity store = openStore();
        tapRow(store, R.id.list_codes, 1);
        assertEquals("Are you sure you want to buy 5 keys for 80 gems?", dialogText());
        answer(DialogAction.POSITIVE);
        // 1000 − 80 = 920 gems once the server has accepted.
        awaitText(store, R.id.txt_gem, "920");

        closeStore();
        backToTab();
        // On the tab screen, this view opens the notifications.
        driver.current().findViewById(R.id.layout_middle).performClick();
        Activity noti = driver.follow(1000);
        assertTrue(noti instanceof NotiActivity);
        // Polls up to 50 × 200 ms for the invite-code notification to arrive.
        for (int i = 0; i < 50 && !driver.visibleTexts().contains("You have 2 invite codes available!"); i++) {
            AppDriver.settle(200);
        }
        View row = rowsShowing(noti.getWindow().getDecorView(), "You have 2 invite codes available!",
                new ArrayList<View>()).get(0);
        // Tapping the title opens a dialog that lists the codes.
        row.findViewById(R.id.txt_title).performClick();
        AppDriver.settle(300);
        List<String> codes = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
        // The account's own code and the newly bought one with five uses are listed, and the new
        // code's suffix is matched by a pattern.
        assertTrue(codes.toString(), codes.contains("STANDIN_VIP (3 left)"));
        assertTrue(codes.toString(), codes.toString().matches(".*STANDIN_VIP-\\w+ \\(5 left\\).*"));
    }

    @Test
    public void gemsBoughtThroughPlayBillingOnlyWhenPaid() {
        StoreActivity store = openStore();
        showGems(store);
        tapRow(store, R.id.list_gems, 1);
        assertEquals("Are you sure you want to buy 1,500 gems?", dialogText());
        answer(DialogAction.POSITIVE);
        // After the confirmation, a Purchase dialog waits on the billing screen.
        assertTrue(purchaseWaitShown());
        // No purchase was approved, so the billing result is unpaid: the dialog closes, no receipt
        // is sent and the gems stay at 1000.
        playPurchaseScreen(store);
        AppDriver.settle(500);
        assertFalse(purchaseWaitShown());
        assertEquals(0, server.requestCount(RECEIPT));
        assertEquals(1000, server.gems(VIP));

        // Approving the next purchase makes the billing result paid, so a receipt goes out and
        // 1000 + 1500 = 2500 gems.
        StandInBillingService.approveNextPurchase("GPA.1500-1");
        buyGems(store, 1);
        awaitText(store, R.id.txt_gem, "2500");
        assertFalse(purchaseWaitShown());
        assertEquals(1, server.requestCount(RECEIPT));
        assertEquals(2500, server.gems(VIP));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void purchaseTheServerRefusesShowsItsMessageAndChangesNoBalance() {
        StoreActivity store = openStore();
        // The gems drop on the server only after the store has loaded, so the store still shows
        // 1000 and sends the purchase.
        server.setGems(VIP, 10);
        tapRow(store, R.id.list_codes, 0);
        answer(DialogAction.POSITIVE);
        awaitShown("Not enough gems");
        // The server's refusal leaves the shown gems at 1000.
        assertEquals("1000", text(store, R.id.txt_gem));
        assertEquals(10, server.gems(VIP));
        // The first message must leave the screen, or awaitShown would match it again below.
        clearSnackbar("Not enough gems");

        // This hearts purchase is the one refused by the server, as the count of 1 shows, and the
        // hearts stay at 250,000.
        tapRow(store, R.id.list_coins, 2);
        answer(DialogAction.POSITIVE);
        awaitShown("Not enough gems");
        assertEquals(1, server.requestCount("/shop/packages/hearts/purchase"));
        assertEquals("250,000", text(store, R.id.txt_balance));
        assertEquals(250000, server.hearts(VIP));
    }

    @Test
    public void storeThatCannotLoadItsPacksShowsTheErrorAndLoadsThemOnTheNextVisit() {
        signIn();
        // Only the invites call fails, yet the store then builds none of its lists.
        server.failNext("/shop/packages/invites", 500, "Store closed");
        driver.current().findViewById(R.id.layout_gem).performClick();
        StoreActivity store = (StoreActivity) driver.follow(1000);
        awaitShown("Store closed");
        assertEquals(null, store.findViewById(R.id.list_coins));

        // Back closes the loading dialog, and then the store.
        ShadowDialog.getLatestDialog().cancel();
        // After the loading dialog is cancelled, back closes the store.
        store.onBackPressed();
        backToTab();
        driver.current().findViewById(R.id.layout_gem).performClick();
        awaitStore(driver.follow(1000));
        assertTrue(driver.visibleTexts().contains("Five Invites"));
        // A second fetch on the next visit shows a failed load is not kept, and the store now
        // opens in full.
        assertEquals(2, server.requestCount("/shop/packages/invites"));
    }

    @Test
    public void storeTurnedWhileOpenShowsItsContentOnceAndNoLoadingDialog() {
        openStore();
        // Recreating the activity mimics a screen turn while the store is open.
        driver.controller.recreate();
        StoreActivity store = awaitStore(driver.current());
        // One child in the container means the fragment is not added again on recreation.
        assertEquals(1, ((ViewGroup) store.findViewById(R.id.fragment_container)).getChildCount());
        assertFalse(loadingShown());
    }

    @Test
    public void receiptAnswered409IsDoneAnd406FailsSoOnlyThe406OneIsSentAgain() {
        StoreActivity store = openStore();
        showGems(store);

        // A 409 answer is shown as a used receipt and counted as done.
        server.failNext(RECEIPT, 409, "Duplicate order");
        StandInBillingService.approveNextPurchase("GPA.100-1");
        buyGems(store, 0);
        awaitShown("The receipt has been used.");
        assertFalse(purchaseWaitShown());
        clearSnackbar("The receipt has been used.");

        // A 406 answer is shown as fraudulent, and that purchase is left unconsumed.
        server.failNext(RECEIPT, 406, "Unknown product");
        StandInBillingService.approveNextPurchase("GPA.4000-1");
        buyGems(store, 2);
        awaitShown("The receipt is fraudulent.");
        assertFalse(purchaseWaitShown());
        assertEquals(2, server.requestCount(RECEIPT));
        // Neither answer adds gems.
        assertEquals(1000, server.gems(VIP));

        // The next store visit sends what is still owned: the 406 one, not the consumed 409 one.
        closeStore();
        backToTab();
        driver.current().findViewById(R.id.layout_gem).performClick();
        store = awaitStore(driver.follow(1000));
        // On the next visit the 406 receipt is sent again and now accepted, so the gems go from
        // 1000 to 5000, and the receipt count reaches 3.
        awaitText(store, R.id.txt_gem, "5000");
        assertEquals(3, server.requestCount(RECEIPT));
    }

    @Test
    public void receiptFailingOtherwiseIsRetriedUpToThreeTimes() throws InterruptedException {
        StoreActivity store = openStore();
        showGems(store);

        // One 500 on the first receipt, and the retry at send 2 succeeds: 1000 + 100 = 1100 gems.
        server.failNext(RECEIPT, 500, "Try later");
        StandInBillingService.approveNextPurchase("GPA.100-2");
        buyGems(store, 0);
        awaitReceipts(1);
        retryUntil(2);
        awaitText(store, R.id.txt_gem, "1100");

        // The second purchase fails on sends 3, 4 and 5, each failNext queued before its send
        // while the looper is held still.
        server.failNext(RECEIPT, 500, "Try later");
        StandInBillingService.approveNextPurchase("GPA.1500-2");
        buyGems(store, 1);
        awaitReceipts(3);
        server.failNext(RECEIPT, 500, "Try later");
        retryUntil(4);
        server.failNext(RECEIPT, 500, "Try later");
        retryUntil(5);
        // After its third failed send this purchase gives up with a dialog and closes the purchase
        // wait.
        for (int i = 0; i < 75 && !shown("Purchase not confirmed"); i++) {
            AppDriver.settle(200);
        }
        assertTrue(shown("Purchase not confirmed"));
        assertFalse(purchaseWaitShown());
        // Ten more seconds on the clock bring no sixth send and no change to the 1100 gems.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppDriver.settle(500);
        assertEquals(5, server.requestCount(RECEIPT));
        assertEquals(1100, server.gems(VIP));
    }

    // ------------------------------------------------------------------ helpers

    private void signIn() {
        driver.signIn(VIP);
        // Saved so backToTab can bring this screen back after the store closes.
        tab = driver.controller;
    }

    private StoreActivity openStore() {
        signIn();
        driver.current().findViewById(R.id.layout_gem).performClick();
        return awaitStore(driver.follow(1000));
    }

    /** Waits until the store has built its lists. */
    private static StoreActivity awaitStore(Activity activity) {
        StoreActivity store = (StoreActivity) activity;
        // Polls up to 75 × 200 ms, about 15 s, until the store's lists exist, then settles once
        // more so their rows are laid out.
        for (int i = 0; i < 75 && store.findViewById(R.id.list_coins) == null; i++) {
            AppDriver.settle(200);
        }
        AppDriver.settle(200);
        assertNotNull("store lists", store.findViewById(R.id.list_coins));
        return store;
    }

    /** The store's middle button closes it. */
    private void closeStore() {
        driver.current().findViewById(R.id.layout_middle).performClick();
        // The middle button only marks the store finishing; backToTab does the teardown.
        assertTrue(driver.current().isFinishing());
    }

    /** The closed screen goes, and the tab screen comes back. */
    private void backToTab() {
        // The current screen is destroyed first, then the saved tab screen is restarted and made
        // current.
        driver.controller.pause().stop().destroy();
        tab.restart().resume();
        driver.controller = tab;
        AppDriver.settle(300);
    }

    private static void showGems(StoreActivity store) {
        store.findViewById(R.id.btn_gems).performClick();
        AppDriver.settle(300);
    }

    private static void tapRow(Activity store, int listId, int position) {
        RecyclerView list = (RecyclerView) store.findViewById(listId);
        // Taps the row at that adapter position, which must already be laid out on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle(200);
    }

    /** Buys gem pack position after confirming, and plays the Play Store's purchase screen. */
    private void buyGems(StoreActivity store, int position) {
        tapRow(store, R.id.list_gems, position);
        answer(DialogAction.POSITIVE);
        playPurchaseScreen(store);
    }

    private static void playPurchaseScreen(StoreActivity store) {
        // The store must have launched a billing IntentSender before its result can be fed back.
        assertNotNull(shadowOf(store).getLastIntentSenderRequest());
        // The next started intent is the billing purchase screen, and reading it removes it from
        // the queue.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StandInBillingService.ACTION_PURCHASE_SCREEN, screen.getAction());
        // Returns to the store the result code and data that StandInBillingService derives from
        // that screen, under the IntentSender's request code, the way the system would.
        shadowOf(store).callOnActivityResult(shadowOf(store).getLastIntentSenderRequest().requestCode,
                StandInBillingService.resultCodeOf(screen), StandInBillingService.resultDataOf(screen));
    }

    /**
     * Waits for a receipt sent already without running the main looper, so no answer is handled
     * and no retry starts before the test has set what the server says next.
     */
    private void awaitReceipts(int count) throws InterruptedException {
        // Waits up to 150 × 100 ms on the test thread.
        for (int i = 0; i < 150 && server.requestCount(RECEIPT) < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, server.requestCount(RECEIPT));
    }

    /**
     * Handles the last answer and runs the clock a second at a time, until the retry (one second
     * per attempt made, so at least a second away) has reached the server.
     */
    private void retryUntil(int count) {
        // Up to 40 rounds, each settling the looper for 100 ms and then moving the clock one
        // second.
        for (int i = 0; i < 40 && server.requestCount(RECEIPT) < count; i++) {
            AppDriver.settle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(count, server.requestCount(RECEIPT));
    }

    private static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        AppDriver.settle(200);
    }

    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Returns the body text, after checking that the dialog is still open.
        return dialog.getContentView().getText().toString();
    }

    private static boolean shown(String title) {
        // Matches the whole title of any dialog still showing, so a title of Purchase does not
        // match Purchase not confirmed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof MaterialDialog
                    && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean loadingShown() {
        return shown("Loading the store");
    }

    private static boolean purchaseWaitShown() {
        return shown("Purchase");
    }

    /** Waits for a status line (snackbar) holding message. */
    private void awaitShown(String message) {
        // Polls up to 75 × 200 ms for the message anywhere in the visible texts, matched as a
        // substring of the joined list.
        for (int i = 0; i < 75 && !driver.visibleTexts().toString().contains(message); i++) {
            AppDriver.settle(200);
        }
        assertTrue(message + " in " + driver.visibleTexts(), driver.visibleTexts().toString().contains(message));
    }

    /** Lets the clock run past a status line's time on screen, so the next one can show. */
    private void clearSnackbar(String message) {
        // Five seconds on the clock dismisses a snackbar that is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(driver.visibleTexts().toString().contains(message));
    }

    private static void awaitText(Activity activity, int id, String expected) {
        // Polls up to 75 × 200 ms until the view shows exactly the expected text.
        for (int i = 0; i < 75 && !expected.equals(text(activity, id)); i++) {
            AppDriver.settle(200);
        }
        assertEquals(expected, text(activity, id));
    }

    /** The list rows (children of a list) on screen that show this text. */
    private static List<View> rowsShowing(View view, String text, List<View> rows) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A shown child of a list that contains the text is taken as a whole row and not
                // searched further; any other child is searched, so nested lists are found too.
                boolean list = group instanceof RecyclerView || group instanceof android.widget.AbsListView;
                if (list && child.isShown() && texts(child, new ArrayList<String>()).contains(text)) {
                    rows.add(child);
                } else {
                    rowsShowing(child, text, rows);
                }
            }
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Only TextViews that are shown are collected, but every child is visited, in depth-first
        // order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
