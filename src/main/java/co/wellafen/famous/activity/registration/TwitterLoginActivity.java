package co.wellafen.famous.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.activity.WelcomeActivity;
import co.wellafen.famous.activity.tutorial.TutorialWelcomeActivity;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.metrics.Events;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Sign-in screen: signs in with Twitter, then with the server using the Twitter token. A person
 * without a golden ticket enters an invite code here. Then the tutorial opens when it has not been
 * seen, otherwise the welcome screen.
 */
public class TwitterLoginActivity extends BaseFragmentActivity {

    private UserManager mUserManager;
    private TwitterAuthClient mTwitterAuthClient;

    private View mBtnTwitterLogin;
    private View mProgressView;
    private View mLayoutInviteCode;
    private EditText mEditInviteCode;
    private View mBtnSubmitInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);

        mUserManager = CoreServices.getUserManager();
        mTwitterAuthClient = new TwitterAuthClient();

        setupUI();
    }

    private void setupUI() {
        mBtnTwitterLogin = findViewById(R.id.btn_twitter_login);
        mProgressView = findViewById(R.id.progress_login);
        mLayoutInviteCode = findViewById(R.id.layout_invite_code);
        mEditInviteCode = (EditText) findViewById(R.id.edit_invite_code);
        mBtnSubmitInviteCode = findViewById(R.id.btn_submit_invite_code);

        mBtnTwitterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent(Events.Login_Twitter_Tapped);
                // Both buttons are disabled while waiting, so a second tap can't start another
                // request.
                setWaiting(true);
                mTwitterAuthClient.authorize(TwitterLoginActivity.this, mTwitterCallback);
            }
        });

        mBtnSubmitInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent(Events.FTUE_Invite_Code_Submitted);
                setWaiting(true);
                // Spaces at either end are trimmed; an empty code is still sent and the server's
                // answer decides.
                mUserManager.fetchSubmitInviteCode(mEditInviteCode.getText().toString().trim());
            }
        });
    }

    /**
     * The Twitter token pair signs in with the server; the answer comes as TwitterSignInEvent.
     */
    private Callback<TwitterSession> mTwitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            TwitterAuthToken authToken = result.data.getAuthToken();
            mUserManager.fetchTwitterSignin(authToken.token, authToken.secret);
        }

        @Override
        public void failure(TwitterException exception) {
            // Waiting ends here because no server call follows a failed Twitter sign-in.
            setWaiting(false);
            AmplitudeManager.logEvent(Events.Passive_Login_Twitter_Failed);
            Utility.toastStatus(mBtnTwitterLogin, exception.getMessage());
        }
    };

    /**
     * UserManager has stored the person, session id, golden ticket and tutorial flag before this
     * event is posted.
     */
    @Subscribe
    public void onTwitterSignInEvent(ApiEvent.TwitterSignInEvent event) {
        // Waiting ends on every answer, error or not, so the buttons work again before the next
        // step.
        setWaiting(false);
        if (event.hasError()) {
            AmplitudeManager.logEvent(Events.Passive_Login_Twitter_Failed);
            Utility.toastStatus(mBtnTwitterLogin, event.getError());
            return;
        }
        AmplitudeManager.logEvent(Events.Passive_Login_Twitter_Success);
        // A golden ticket skips the invite code; without one, the invite code form takes the
        // Twitter button's place.
        if (SessionManager.getHasGoldenTicket()) {
            goToNextScreen();
        } else {
            mBtnTwitterLogin.setVisibility(View.GONE);
            mLayoutInviteCode.setVisibility(View.VISIBLE);
            mEditInviteCode.requestFocus();
        }
    }

    /**
     * An invalid code (400) shows the server's message and leaves the user here to try again.
     */
    @Subscribe
    public void onSubmitInviteCodeEvent(ApiEvent.SubmitInviteCodeEvent event) {
        setWaiting(false);
        if (event.hasError()) {
            AmplitudeManager.logEvent(Events.Passive_Invite_Code_Failed);
            Utility.toastStatus(mEditInviteCode, event.getError());
            return;
        }
        AmplitudeManager.logEvent(Events.Passive_Invite_Code_Success);
        // A valid code goes on the same way as a golden ticket.
        goToNextScreen();
    }

    private void setWaiting(boolean waiting) {
        mProgressView.setVisibility(waiting ? View.VISIBLE : View.GONE);
        // Both buttons follow the same flag, even the one that is hidden.
        mBtnTwitterLogin.setEnabled(!waiting);
        mBtnSubmitInviteCode.setEnabled(!waiting);
    }

    /**
     * The tutorial runs only for a person who has not seen it yet (the flag of the last sign-in or
     * invite code answer).
     */
    private void goToNextScreen() {
        Intent intent;
        if (!SessionManager.getCompletedTutorial()) {
            intent = new Intent(this, TutorialWelcomeActivity.class);
        } else {
            intent = new Intent(this, WelcomeActivity.class);
        }
        // CLEAR_TOP removes activities above the target if it is already in the stack; finish()
        // removes this screen so Back does not return to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
