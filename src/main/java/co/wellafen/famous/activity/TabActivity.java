/*
 * Hosts the main tabbed screen. It refuses to start until user data is ready, then builds the tab
 * UI through a TabHelper, starts push-token registration and update checks, and keeps the balance
 * vault current. Otto bus subscribers react to API events: they refetch the me object after shares
 * or invites and redraw the vault when the matching me event arrives. A search first queries the
 * app's own users; an empty result falls through to a Twitter handle lookup, then an invites
 * lookup, and finally a dialog offering to tweet an invite. Key events, touch events and activity
 * results go to the TabHelper first.
 */
package co.wellafen.famous.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.wellafen.famous.FamousApplication;
import co.wellafen.famous.R;
import co.wellafen.famous.activity.helper.HeartHarvestAnimationHelper;
import co.wellafen.famous.activity.helper.TabHelper;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.managers.HockeyAppManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.service.RegistrationIntentService;
import co.wellafen.famous.twitter.TwitterFriend;
import co.wellafen.famous.twitter.TwitterManager;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.LocalPreferenceManager;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class TabActivity extends BaseFragmentActivity {

    // Intent request code
    public static final int GOOGLE_STORE_PURCHASE_REQUEST = 10001;
    /**
     * Request code for the tweet composer launched by tweetToInvite; its result reaches TabHelper
     * through onActivityResult like every other result.
     */
    public static final int TWITTER_SHARE_TO_INVITE_REQUEST = 201;
    /**
     * Request code given to the Play Services error dialog when the user can repair the problem.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Created in setupUI during onCreate. onActivityResult, dispatchKeyEvent, dispatchTouchEvent
     * and the search handlers all read it, so it must exist before any of them run.
     */
    private TabHelper mTabHelper;
    /**
     * Balance text view, also used as the anchor view for error toasts and notification snackbars.
     */
    private TextView mBalanceTxt;
    /**
     * Created in setupGCMClient and registered for the local registrationComplete broadcast only
     * between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private UserManager mUserManager;
    /**
     * Layout root, measured against the window root by isKeyboardVisible.
     */
    private View mRootView;

    /**
     * True when onCreate received a saved state bundle.
     */
    private boolean isFromRestore = false;
    /**
     * Read from the launch intent in onCreate and cleared by the first onResume that opens the
     * notification screen, so the redirect happens once.
     */
    private boolean mRerouteToNotificationActivity = false;

    /**
     * Also handed to the harvest animation manager, so animations started from there play on this
     * activity; onBackPressed gives it a chance to react before finishing.
     */
    HeartHarvestAnimationHelper mAnimationHelper;
    /**
     * Non-null only while the purchase wait dialog is showing.
     */
    MaterialDialog mPurchaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // We must check we have the data we need before going on.
        if (!Utility.checkUserManagerDataReady()) {
            // Android requires super.onCreate even for an activity that closes at once; null is
            // passed so no saved state is restored into it.
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);
        setPageId(Constants.TAB_ACTIVITY_PAGE);
        enableDailyBonusCheck();

        // Check if restore from saved instance
        if (savedInstanceState != null) {
            isFromRestore = true;
        } else {
            isFromRestore = false;
        }

        // Stored before setupGCMClient and setupUI so the later steps and every event handler can
        // use it.
        mUserManager = CoreServices.getUserManager();

        setupGCMClient();
        // Must run before the animation helper is created and before any bus event arrives,
        // because it creates mTabHelper.
        setupUI();
        checkForUpdates();

        // Initialize animation helper
        mAnimationHelper = new HeartHarvestAnimationHelper(this);
        CoreServices.getHarvestAnimationManager().setTabCoinHarvestAnimationHelper(mAnimationHelper);

        // Fetch current explore structure in here for distribution
        mUserManager.fetchExploreStructureRequest(getPageId());

        // WelcomeActivity.goToTabActivity sets this extra; onResume acts on the flag.
        mRerouteToNotificationActivity = getIntent().getBooleanExtra("intent_extra_go_to_notification_screen", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first launched this
        // activity.
        setIntent(intent);
    }

    private void checkForCrashes() {
        // Called from onResume, so crash reports are checked each time the screen comes to the
        // front.
        CrashManager.register(this, HockeyAppManager.getAppId());
    }

    private void checkForUpdates() {
        UpdateManager.register(this, HockeyAppManager.getAppId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Each result is passed on to TabHelper after the base class handles it, including the
        // tweet-invite request.
        mTabHelper.handleOnActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onBackPressed() {
        // finish closes the activity directly instead of the base back handling; the animation
        // helper runs first.
        mAnimationHelper.handleBack();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a purchase dialog that is still showing so it does not stay attached to a
        // destroyed window.
        setPurchaseWaitScreen(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // TabHelper sees each key event first; if it returns true the event is consumed, otherwise
        // normal dispatch runs.
        return mTabHelper.handleDispatchKeyEvent(event) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same order as key events: TabHelper first, and the default dispatch only when it does
        // not consume the touch.
        return mTabHelper.handleDispatchTouchEvent(event) ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Passing true shows an indeterminate progress dialog. Passing false dismisses it and clears
     * the field, and does nothing when no dialog is showing.
     */
    public void setPurchaseWaitScreen(boolean set) {
        if (set) {
            mPurchaseDialog = new MaterialDialog.Builder(this)
                    .title(R.string.inapp_purchase)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .show();
        } else {
            if (mPurchaseDialog != null) {
                mPurchaseDialog.dismiss();
                mPurchaseDialog = null;
            }
        }
    }

    public boolean isKeyboardVisible() {
        // The root view spans the whole window. The layout root shrinks when the window resizes
        // for the soft keyboard, so the difference approximates the keyboard height. For example,
        // a window of 1920 and a layout of 1200 give 720, which counts as visible only if it
        // exceeds Constants.HEIGHT_FOR_SOFT_KEYBOARD.
        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
        if (heightDiff > Constants.HEIGHT_FOR_SOFT_KEYBOARD) {
            Logging.log("Keyboard is visible");
            return true;
        }
        Logging.log("Keyboard is hidden");
        return false;
    }

    //region GCM client setup
    private void setupGCMClient() {
        // The receiver only logs whether the sentTokenToServer preference is set; it changes no
        // state.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Check if we are able to send token to server
                boolean sentToken = LocalPreferenceManager.getBooleanValue(TabActivity.this, "sentTokenToServer");
                if (sentToken) {
                    Logging.log("monkey", "send token good");
                } else {
                    Logging.log("monkey", "send token bad");
                }
            }
        };

        // Initialize Google registration
        if (checkPlayServices()) {

            // Create intent
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Registration runs in RegistrationIntentService; the receiver above listens for the
            // registrationComplete broadcast.
            startService(intent);
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-recoverable error shows the
     * library's repair dialog, and any other error closes this activity. Both failure paths skip
     * token registration.
     */
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logging.log("monkey", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        Utility.setTabActivityIsBottomOfProfileActivity(true);

        // Register gcmReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // An expired me object triggers a network fetch, and the resulting MeEvent refreshes the
        // vault later; otherwise the cached data is drawn right away.
        boolean haveFreshDataFetchRequest = mUserManager.isMeObjectExpired();
        if (haveFreshDataFetchRequest) {
            // Request for new me detail
            mUserManager.fetchMe(getPageId());
        } else {
            // Refresh vault to show up-to-date data
            Utility.refreshVault(this);
        }

        // Change theme color of tab
        changeTablayoutThemeColor(mUserManager.getMeObject().getTheme());

        // Check hockey app crash report
        checkForCrashes();

        // Check if we need to popup notification screen when push noti got opened and tab activity is present
        if (mRerouteToNotificationActivity) {
            Intent intent = new Intent(this, NotiActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
            // Reset so that later resumes, such as returning from the notification screen, do not
            // open it again.
            mRerouteToNotificationActivity = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is active only while the screen is
        // in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        UpdateManager.unregister();
    }

    //region UI Management
    private void setupUI() {

        mRootView = findViewById(R.id.layout_root);
        // Runs after setContentView in onCreate, because the views are looked up from the inflated
        // layout.
        mTabHelper = new TabHelper(this);

        mBalanceTxt = (TextView) findViewById(R.id.txt_balance);
        Utility.handleBalanceBarAction(this);
        Utility.refreshVault(this);
    }

    public void changeTablayoutThemeColor(int theme) {
        mTabHelper.changeThemeColor(theme);
    }
    //endregion

    //region Event bus
    @Subscribe
    public void onTwitterShareEvent(final ApiEvent.TwitterShareEvent event) {
        // A successful share may change the balance. Me is fetched with this page's id, so
        // onMeEvent here handles the response.
        if (!event.hasError()) {
            // Get new me to update the balance
            mUserManager.fetchMe(getPageId());
        }
    }

    @Subscribe
    public void onInvitesFriendInvitedEvent(final ApiEvent.InviteFriendInvitedEvent event) {
        // Same refetch as after a share, because an accepted invite may also change the balance.
        if (!event.hasError()) {
            // Get new me to update the balance
            mUserManager.fetchMe(getPageId());
        }
    }

    @Subscribe
    public void onMeEvent(ApiEvent.MeEvent event) {
        // Each event carries the id of the page that requested it, and this handler ignores
        // responses to other screens' fetches.
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // Refresh vault
                Utility.refreshVault(this);

                // Check for daily bonus
                checkDailyBonus();
            } else {
                Utility.toastStatus(mBalanceTxt, event.getError());
            }
        }
    }

    //region Search events
    @Subscribe
    public void onSearchEvent(final ApiEvent.SearchEvent event) {
        // A null result without an error means no Famous user matched, and the search continues as
        // a Twitter handle lookup, skipped when the search text is empty. A match is passed to
        // ProfileActivity through ActivityDataStorage, not through the intent.
        if (!event.hasError()) {
            // No result, jump to twitter flow
            if (event.getResult() == null) {
                // Only execute twitter lookup if search content is not empty
                if (mTabHelper.getSearchText().length() != 0) {
                    lookupTwitterUser(mTabHelper.getSearchText());
                }
            } else {
                AmplitudeManager.logEvent("Search - Famous User Found");

                // Launch profile page activity
                Intent intent = new Intent(this, ProfileActivity.class);

                // Put object into storage for the next activity
                ActivityDataStorage.saveData(event.getResult());
                intent.putExtra("intent_extra_human_object_type", Constants.PERSON_TYPE);
                startActivity(intent);
            }
        } else {
            AmplitudeManager.logEvent("Search - Famous User Not Found");
            Utility.toastStatus(mBalanceTxt, event.getError());
        }
    }

    @Subscribe
    public void onTwitterLookupEvent(final ApiEvent.TwitterLookupUserEvent event) {
        // The found Twitter user is read back from TwitterManager, not from the event, and its
        // numeric id is sent as a string to the invites lookup.
        if (!event.hasError()) {
            AmplitudeManager.logEvent("Search - Twitter User Found");

            // Look for this user for twitter friend
            TwitterFriend user = TwitterManager.getLookupTwitterFriend();
            // Twitter user found, check if user already has profile on Famous
            mUserManager.fetchInvitesLookupUser(Long.toString(user.id));
        } else {
            AmplitudeManager.logEvent("Search - Twitter User Not Found");

            // User non-existed
            showCannotFindUserDialog();
        }
    }

    @Subscribe
    public void onInvitesLookupUserEvent(final ApiEvent.InvitesLookupUserEvent event) {
        // Success here opens the invite dialog. The title and button reuse the raw search text
        // with an @ prefix: searching "jane" gives the title "@jane" and the button "Invite
        // @jane".
        if (!event.hasError()) {
            // User not exist yet, give option to tweet
            TwitterFriend user = TwitterManager.getLookupTwitterFriend();
            showShareDialog("@" + mTabHelper.getSearchText(),
                    user.name + " isn't on Famous yet! You should invite them for a \u266120,000 bonus!",
                    "Invite @" + mTabHelper.getSearchText());
        } else {
            // Toast error
            Utility.toastStatus(mBalanceTxt, event.getError());
        }
    }
    //endregion

    //region Notification event
    @Subscribe
    public void onNotificationEvent(ApiEvent.NotificationEvent event) {
        // The snackbar is anchored to the balance view. Tapping its message text, not the whole
        // bar, opens the notification screen with the same flag and animation as the redirect in
        // onResume.
        Snackbar bar = Snackbar.make(mBalanceTxt, event.getResult(), Snackbar.LENGTH_LONG);
        TextView messageTextView = (TextView) bar.getView().findViewById(R.id.snackbar_text);
        messageTextView.setTextColor(FamousApplication.getApplication().getResources().getColor(R.color.white));
        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TabActivity.this, NotiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TabActivity.this.startActivity(intent);
                TabActivity.this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
            }
        });
        bar.show();
    }
    //endregion
    //endregion

    public int getCurrentTabIndex() {
        // Delegates to the view pager index held by TabHelper.
        return mTabHelper.getCurrentViewPageIndex();
    }

    //region Twitter related dialog
    private void showCannotFindUserDialog() {
        // The message quotes the current search text, which TabHelper still holds from the search.
        new AlertDialogWrapper.Builder(this)
                .setTitle("Oops!")
                .setMessage("Twitter user @" + mTabHelper.getSearchText() + " does not exist.")
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showShareDialog(String title, String body, String button) {
        // The positive button reads invite text that the invites lookup stored in UserManager. In
        // this file the dialog opens only after that lookup succeeds.
        new AlertDialogWrapper.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AmplitudeManager.logEvent("Search - Twitter Share To Invite - Yes");

                        // Tweet to invite
                        InviteTwitterData inviteData = mUserManager.getInvitesLookupUserData();
                        tweetToInvite(inviteData.invite_share_text);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AmplitudeManager.logEvent("Search - Twitter Share To Invite - No");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void tweetToInvite(String inviteMessage) {
        // The composer's result comes back through onActivityResult with
        // TWITTER_SHARE_TO_INVITE_REQUEST.
        Intent intent = new TweetComposer.Builder(this).text(inviteMessage).createIntent();
        startActivityForResult(intent, TWITTER_SHARE_TO_INVITE_REQUEST);
    }

    private void lookupTwitterUser(String twitterHandle) {
        // The lookup runs under the currently active Twitter session; onTwitterLookupEvent handles
        // the outcome.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        TwitterManager.fetchLookupTwitterFriend(session, twitterHandle);
    }
    //endregion
}
