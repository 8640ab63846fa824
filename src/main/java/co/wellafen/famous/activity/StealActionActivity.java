/*
 * Confirmation screen where the user spends hearts to become a person's biggest fan. setupUI loads
 * the target from ActivityDataStorage and canBuy either blocks the purchase with a message or lets
 * the normal flow wire the buttons. While the screen waits, a one-second polling runnable
 * refreshes the person and Heartbeat ticks redraw the title price. Confirming calls
 * fetchFavePerson; the reply arrives through the Otto handler onBuyEvent, which drives
 * transitionUI through the progress, complete and share states recorded in currentStealState.
 * Tutorial mode makes no network call and fakes completion after 1.5 seconds.
 */
package co.wellafen.famous.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.wellafen.famous.FamousApplication;
import co.wellafen.famous.R;
import co.wellafen.famous.activity.explore.data.PersonPurchaseData;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.store.StoreActivity;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.ApiErrors;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.json.JSONException;
import org.json.JSONObject;

public class StealActionActivity extends BaseFragmentActivity {

    public static final int STEAL_ACTION_ACTITVITY_RESULT = 100;
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private static final int STEAL_ERROR = 10;
    /**
     * Values passed to transitionUI and stored in currentStealState; the middle button in the
     * normal flow acts only when the state equals STEAL_COMPLETE_UI_STATE.
     */
    private static final int STEAL_INITAL = -1;
    private static final int STEAL_IN_PROGRESS = 0;
    private static final int STEAL_COMPLETE_UI_STATE = 1;
    private static final int SHARE_TO_TWITTER_STATE = 2;
    private static final int TWITTER_STATE = 3;
    /**
     * Created empty in onCreate and replaced by the event delivered to onBuyEvent; its hasError()
     * decides which completion layout and message transitionUI shows, and in tutorial mode the
     * empty instance is the one read.
     */
    ApiEvent.FaveEvent mBuyEvent;
    ProgressBar progressBar;
    ImageButton mCancelButton;
    ImageButton mYesButton;
    ImageButton mStealMiddleButton;
    FamousTextView mFamousTxtView;
    View stealLayout;
    /**
     * Starts as the person from PersonPurchaseData and is replaced by each successful PersonEvent
     * until the purchase succeeds.
     */
    public Person mWho;
    private int mPosition;
    private int mSourcePageId;
    private Constants.PersonStealSource mSourceType;
    boolean mIsTutorialBuyAction = false;

    UserManager mUserManager = CoreServices.getUserManager();
    private int currentStealState = STEAL_INITAL;
    public Heartbeat mHeartbeat = null;


    /**
     * Set when the fave call fails with code 412; the next person refresh then restores the
     * yes/cancel buttons, and the title keeps the "You were too slow!" prefix from then on.
     */
    private boolean mIsInvalidUUIDError = false;
    /**
     * Once true, setTitleText does nothing and onPersonEvent ignores events, so the success
     * message is not overwritten by polling or heartbeat ticks.
     */
    private boolean mIsBuyDone = false;
    /**
     * Set when canBuy refuses or in tutorial mode; onResume then skips both the polling loop and
     * the heartbeat.
     */
    private boolean mNoHeartBeatAtAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //// Go back to root if UserManager data is not ready
        if (!Utility.checkUserManagerDataReady()) {
            Utility.rollbackToRootActivity();
            finish();
        } else {
            setContentView(R.layout.activity_steal_action);
            mHeartbeat = new Heartbeat();
            setupUI();
            mBuyEvent = new ApiEvent.FaveEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting the runnable starts a polling loop: its first run happens on the next pass of
        // the view's message queue and it then reposts itself every 1000 ms.
        if (!mNoHeartBeatAtAll) {
            mFamousTxtView.post(mQueryPersonRunnable);
            mHeartbeat.attachHeartbeatSingleView(mFamousTxtView, mWho, mSignalListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops the loop while the screen is hidden; onResume
        // restarts it.
        detachPersonQueryRunnable();
        mHeartbeat.detachHeartbeat();
    }

    private void detachPersonQueryRunnable() {
        mFamousTxtView.removeCallbacks(mQueryPersonRunnable);
    }

    /**
     * Each run requests the person again; the reply comes back as a PersonEvent in onPersonEvent,
     * matched by page id. Because it reposts itself, the loop lasts until
     * detachPersonQueryRunnable removes it.
     */
    private Runnable mQueryPersonRunnable = new Runnable() {
        @Override
        public void run() {
            mUserManager.fetchPerson(mWho.id, getPageId());
            mFamousTxtView.postDelayed(mQueryPersonRunnable, 1000L);
        }
    };

    /**
     * Heartbeat calls this on each tick so the title shows the current time-decayed price.
     */
    Heartbeat.SignalListener mSignalListener = new Heartbeat.SignalListener() {
        @Override
        public void event() {
            setTitleText();
        }
    };

    //Checks whether the person can be faved; otherwise shows the reason why not
    private boolean canBuy() {
        // Returns false in two blocking cases and rewires the buttons for them; the caller then
        // skips the normal button wiring and disables polling.
        long currentHeartsBalance = mUserManager.getMeObject().hearts.balance;
        // The user cannot fave someone already theirs or themselves: only the middle X button
        // stays visible, it closes the screen, and it is tinted with the person's theme or the
        // user's own theme.
        if (mWho.isYourPet() || mWho.is_you) {
            SpannableStringBuilder spanBuilder;
            if (mWho.isYourPet()) {
                spanBuilder = new SpannableStringBuilder("You're already ");

                SpannableString mBoldUserName = new SpannableString(mWho.getTwitterName());
                mBoldUserName.setSpan(new FamousBoldSpan(), 0, mBoldUserName.length(), 0);
                spanBuilder.append(mBoldUserName);
                spanBuilder.append("'s biggest fan!");
            } else {
                spanBuilder = new SpannableStringBuilder("You can't be your own biggest fan!\nOh, ");
                SpannableString mBoldUserName = new SpannableString(mWho.getTwitterName());
                mBoldUserName.setSpan(new FamousBoldSpan(), 0, mBoldUserName.length(), 0);
                spanBuilder.append(mBoldUserName);
                spanBuilder.append(", you silly goose.");
            }

            mFamousTxtView.setText(spanBuilder);
            mStealMiddleButton.setImageResource(R.drawable.ic_x);
            mStealMiddleButton.setVisibility(View.VISIBLE);
            mStealMiddleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            if (mWho.isYourPet()) {
                updateImageButtonColor(mStealMiddleButton, Utility.getLightThemeColor(mWho.getTheme()));
            } else {
                updateImageButtonColor(mStealMiddleButton, Utility.getLightThemeColor(CoreServices.getUserManager().getMeObject().getTheme()));
            }
            mCancelButton.setVisibility(View.GONE);
            mYesButton.setVisibility(View.GONE);
            return false;
        }
        // The purchase is allowed while the price is at most balance + 100, e.g. balance 400
        // allows a price of 500 (500 > 500 is false) but not 501, which shows the shop prompt
        // instead.
        long buy_price = Heartbeat.getTimeDecayPriceInLong(mWho);
        if (buy_price > (currentHeartsBalance + 100)) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder("Uh oh... not enough ♡!\nGo to the ");
            SpannableString mBoldText = new SpannableString("Shop");
            mBoldText.setSpan(new FamousBoldSpan(), 0, mBoldText.length(), 0);
            spanBuilder.append(mBoldText);
            spanBuilder.append(" to get more.");
            mFamousTxtView.setText(spanBuilder);
            // Yes and cancel keep their visibility; yes becomes an arrow that opens the store with
            // CLEAR_TOP and closes this screen.
            mYesButton.setImageResource(R.drawable.ic_arrow);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StealActionActivity.this, StoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                    finish();
                }
            });

            return false;
        }
        return true;
    }

    private void updateImageButtonColor(ImageButton imageButton, int color) {
        // mutate() gives this button its own drawable state, so the colour filter does not spread
        // to other views sharing the same resource; SRC_IN keeps the icon's shape and replaces its
        // colour.
        Drawable checkImage = imageButton.getDrawable();
        checkImage.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setTitleText() {
        // Rebuilds the whole title on each call, with bold spans on the price and the name.
        if (!mIsBuyDone) {
            SpannableStringBuilder spanBuilder;
            if (mIsInvalidUUIDError) {
                spanBuilder = new SpannableStringBuilder("You were too slow!\n Send ♡");
            } else {
                spanBuilder = new SpannableStringBuilder("Send ♡");
            }


            String price;
            // Tutorial mode shows the stored last_bump.fame as currency and the plain name; the
            // normal flow shows the time-decayed price and the Twitter name.
            if (mIsTutorialBuyAction) {
                price = Utility.fromLongToCurrencyString(mWho.last_bump.fame);
            } else {
                price = Heartbeat.getTimeDecayPriceInString(mWho);
            }


            SpannableString mBoldPrice = new SpannableString(price);
            mBoldPrice.setSpan(new FamousBoldSpan(), 0, mBoldPrice.length(), 0);
            spanBuilder.append(mBoldPrice);
            spanBuilder.append(" to become ");
            SpannableString mBoldUserName;

            if (mIsTutorialBuyAction) {
                mBoldUserName = new SpannableString(mWho.name);
            } else {
                mBoldUserName = new SpannableString(mWho.getTwitterName());
            }

            mBoldUserName.setSpan(new FamousBoldSpan(), 0, mBoldUserName.length(), 0);
            spanBuilder.append(mBoldUserName);
            spanBuilder.append("'s biggest fan?");
            mFamousTxtView.setText(spanBuilder);
        }
    }

    private void setupUI() {
        progressBar = (ProgressBar) findViewById(R.id.steal_progress_bar);
        // Mutated before tinting so the white filter applies only to this progress bar.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        stealLayout = findViewById(R.id.steal_layout);
        mCancelButton = (ImageButton) findViewById(R.id.steal_cancel_button);
        mYesButton = (ImageButton) findViewById(R.id.steal_yes_button);
        mStealMiddleButton = (ImageButton) findViewById(R.id.steal_middle_check_btn);
        mFamousTxtView = (FamousTextView) findViewById(R.id.title);
        mIsTutorialBuyAction = getIntent().getBooleanExtra("intent_tutorial_buy_action", false);

        // Expects the launching screen to have stored a PersonPurchaseData; the cast throws if a
        // different type is stored.
        PersonPurchaseData p = (PersonPurchaseData) ActivityDataStorage.getData();
        mWho = p.who;
        mPosition = p.position;
        mSourcePageId = p.pageId;
        mSourceType = p.sourceType;

        stealLayout.setBackgroundColor(Utility.getThemeColor(mWho.getTheme()));
        Drawable checkImage = mCancelButton.getDrawable();
        updateImageButtonColor(mCancelButton, Utility.getLightThemeColor(mWho.getTheme()));
        // When buying is blocked, canBuy has already set the message and buttons, so the normal
        // listeners below are never attached.
        if (!canBuy()) {
            mNoHeartBeatAtAll = true;
            return;
        }
        setTitleText();

        if (!mIsTutorialBuyAction) {
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AmplitudeManager.logEvent("Main - Fave Cancelled");
                    finish();
                }
            });

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmplitudeManager.logEvent("Main - Fave Confirmed");
                    transitionUI(STEAL_IN_PROGRESS);
                    // Sends the person id with the uuid of the person's last bump, the list
                    // position and source page; the answer arrives in onBuyEvent while the
                    // progress bar is shown.
                    mUserManager.fetchFavePerson(mWho.id, mWho.last_bump.bump_uuid, mPosition, mSourcePageId);
                }
            });

            mStealMiddleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GENERAL sets only a result code; the two pet-list sources also return the
                    // person id under "intent_extra_pet_id" so the caller can update that entry.
                    if (currentStealState == STEAL_COMPLETE_UI_STATE) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_extra_pet_id", mWho.id);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        switch (mSourceType) {
                            case GENERAL:
                                setResult(Constants.FAVE_OK_RESULT_CODE);
                                break;
                            case OTHER_PERSON_PET_LIST:
                                setResult(Constants.PURCHASE_OTHER_PET_LIST_OK_RESULT_CODE, intent);
                                break;
                            case STOLEN_PET_LIST:
                                setResult(Constants.PURCHASE_STOLEN_PET_OK_RESULT_CODE, intent);
                                break;
                        }
                        // The event is stored so the calling screen can read the purchase result
                        // back from ActivityDataStorage.
                        ActivityDataStorage.saveData(mBuyEvent);
                        // The share prompt appears only after a successful purchase whose result
                        // carries non-empty share text; otherwise the screen closes at once. The
                        // analytics flag is "true" when the share offers a reward above zero.
                        if(!mBuyEvent.hasError() && mBuyEvent.getResult().share != null && mBuyEvent.getResult().share.text != null && mBuyEvent.getResult().share.text.length() > 0) {
                            try {
                                JSONObject object = new JSONObject();
                                if(mBuyEvent.getResult().share.reward > 0) {
                                    object.put("incentivized", "true");
                                } else {
                                    object.put("incentivized", "false");
                                }
                                AmplitudeManager.logEvent("Main - Fave Share Prompt Shown", object);
                            } catch (JSONException e) { }
                            transitionUI(SHARE_TO_TWITTER_STATE);
                        } else {
                            finish();
                        }
                    }
                }
            });
        } else {
            // Tutorial mode does no polling and uses mTutorialYesListener, which also sets its own
            // middle-button action.
            mNoHeartBeatAtAll = true;
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            mYesButton.setOnClickListener(mTutorialYesListener);
        }
    }

    @Subscribe
    public void onBuyEvent(ApiEvent.FaveEvent event) {
        // On success, polling and the heartbeat stop before the complete state is shown, so no
        // later refresh can change the screen.
        if (!event.hasError()) {
            AmplitudeManager.logEvent("Passive - Fave Successful");
            mIsBuyDone = true;
            mBuyEvent = event;
            detachPersonQueryRunnable();
            mHeartbeat.detachHeartbeat();
            transitionUI(STEAL_COMPLETE_UI_STATE);
        } else {

            // A 412 reply keeps the progress bar up and fetches the person again; onPersonEvent
            // then returns to the initial state with the new price and bump. mBuyEvent is left
            // unchanged on this path.
            if (event.getErrorCode() == 412)
            {
                mUserManager.fetchPerson(mWho.id, getPageId());
                mIsInvalidUUIDError = true;
            }
            else
            {
                // Other errors show the complete state with the error layout: yes and cancel are
                // visible again with the same listeners, so the user can retry, and polling
                // continues since mIsBuyDone stays false.
                AmplitudeManager.logEvent("Passive - Fave Failed");
                mBuyEvent = event;
                transitionUI(STEAL_COMPLETE_UI_STATE);
            }
        }
    }

    @Subscribe
    public void onPersonEvent(ApiEvent.PersonEvent event) {
        // Replies requested by other screens share the bus, so only events for this activity's
        // page id are handled.
        if(event.getPageId() != getPageId()) {
            return;
        }

        if (mIsBuyDone) {
            return;
        }

        if (!event.hasError()) {
            // The heartbeat is attached again to the new person object so ticks price the fresh
            // data.
            mWho = event.getResult();
            mHeartbeat.attachHeartbeatSingleView(mFamousTxtView, mWho, mSignalListener);
            if (mIsInvalidUUIDError) {
                transitionUI(STEAL_INITAL);
            }
            setTitleText();
        } else {
            Utility.toastStatus(mFamousTxtView, event.getError());
        }
    }

    /**
     * Stores the state first, since the middle-button handler reads it, then sets visibility of
     * the progress bar and the three buttons for that state.
     */
    private void transitionUI(int state) {
        currentStealState = state;
        switch (state) {
            case STEAL_INITAL: {
                progressBar.setVisibility(View.GONE);
                mYesButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mStealMiddleButton.setVisibility(View.GONE);
                break;
            }
            case STEAL_IN_PROGRESS: {
                progressBar.setVisibility(View.VISIBLE);
                mYesButton.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.GONE);
                mStealMiddleButton.setVisibility(View.GONE);
                break;
            }

            // Reads mBuyEvent, so callers must store the event before choosing this state.
            case STEAL_COMPLETE_UI_STATE: {
                if (!mBuyEvent.hasError()) {
                    progressBar.setVisibility(View.GONE);
                    mYesButton.setVisibility(View.GONE);
                    mCancelButton.setVisibility(View.GONE);
                    mStealMiddleButton.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    mYesButton.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.VISIBLE);
                    mStealMiddleButton.setVisibility(View.GONE);
                }
                updateStealMessageAndBackground(STEAL_COMPLETE_UI_STATE);
                break;
            }

            case SHARE_TO_TWITTER_STATE: {
                progressBar.setVisibility(View.GONE);
                mYesButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mStealMiddleButton.setVisibility(View.GONE);
                // Replaces the yes and cancel listeners from setupUI; the share is reported to the
                // server before the tweet composer opens, and the screen closes right after
                // launching it.
                mYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ///// Be informed that we intent to broadcast the share
                        CoreServices.getUserManager().fetchTwitterShare(mBuyEvent.getResult().share.share_id);
                        shareOnTwitter(mBuyEvent.getResult().share.text);
                        AmplitudeManager.logEvent("Main - Fave Share Tapped");
                        finish();
                    }
                });
                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmplitudeManager.logEvent("Main - Fave Share Cancelled");
                        finish();
                    }
                });
                updateStealMessageAndBackground(state);
                break;
            }
        }
    }

    /**
     * Sets the message text for the given state; only the complete and share states are handled.
     */
    private void updateStealMessageAndBackground(int state) {
        switch (state) {
            case STEAL_COMPLETE_UI_STATE: {
                SpannableStringBuilder spanBuilder;
                if (!mBuyEvent.hasError()) {
                    spanBuilder = new SpannableStringBuilder("Boom! You are ");
                    SpannableString mBoldUserName;
                    if (mIsTutorialBuyAction) {
                        mBoldUserName = new SpannableString(mWho.name);
                    } else {
                        mBoldUserName = new SpannableString(mWho.getTwitterName());
                    }
                    mBoldUserName.setSpan(new FamousBoldSpan(), 0, mBoldUserName.length(), 0);
                    spanBuilder.append(mBoldUserName);
                    spanBuilder.append("'s biggest fan!");
                    mFamousTxtView.setText(spanBuilder.toString());
                    // After a successful purchase the background changes from the person's theme
                    // to the current user's theme.
                    stealLayout.setBackgroundColor(Utility.getThemeColor(mUserManager.getMeObject().getTheme()));

                } else {

                    // The error text comes from ApiErrors by the failed event's code.
                    String errorMessage = ApiErrors.getErrorMessage(mBuyEvent.getErrorCode());
                    mFamousTxtView.setText(errorMessage);

                }
                break;
            }

            case SHARE_TO_TWITTER_STATE: {
                SpannableStringBuilder spanBuilder;
                // This is reached only after the middle button handler in setupUI has checked that
                // share is non-null.
                if (mBuyEvent.getResult().share.reward > 0) {
                    // With a reward of 50 this reads "Share your biggest fan status on Twitter for
                    // a ♡50 bonus?", with the amount in bold.
                    spanBuilder = new SpannableStringBuilder("Share your biggest fan status on Twitter for a ");
                    SpannableString boldPrice = new SpannableString("♡" + Integer.toString(mBuyEvent.getResult().share.reward));
                    boldPrice.setSpan(new FamousBoldSpan(), 0, boldPrice.length(), 0);
                    spanBuilder.append(boldPrice);
                    spanBuilder.append(" bonus?");

                    mFamousTxtView.setText(spanBuilder);
                } else {
                    mFamousTxtView.setText("Share your biggest fan status on Twitter?");
                }
                // The cancel icon is re-tinted to match the user's theme, which became the
                // background in the complete state.
                updateImageButtonColor(mCancelButton, Utility.getLightThemeColor(mUserManager.getMeObject().getTheme()));
            }
        }
    }

    // share text on twitter
    private void shareOnTwitter(String shareText) {
        // Builds the Twitter composer intent with the share text pre-filled and starts it under
        // request code 100.
        Intent intent = new TweetComposer.Builder(this)
                    .text(shareText)
                    .createIntent();
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only the composer's request code is handled here; the outcomes are just logged.
        if(requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (responseCode == RESULT_OK) {
                AmplitudeManager.logEvent("Main - Fave Share Cancelled");
                Logging.log("Do something amazing here");
            }
            if (responseCode == RESULT_CANCELED) {
                Logging.log("Failed - ignore");
            }
        }
    }

    View.OnClickListener mTutorialYesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the progress bar, then after 1500 ms moves to the complete state using the
            // empty mBuyEvent from onCreate; this Handler posts to the main thread and is not
            // cancelled in onPause.
            transitionUI(STEAL_IN_PROGRESS);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitionUI(STEAL_COMPLETE_UI_STATE);
                }
            }, 1500L);

            // In the tutorial the middle button returns RESULT_OK with an empty intent instead of
            // the source-specific result codes.
            mStealMiddleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
    };

    @Subscribe
    public void onNotificationEvent(ApiEvent.NotificationEvent event) {
        // Shows a bus notification as a long Snackbar with white text; tapping the text opens
        // NotiActivity with CLEAR_TOP and a slide-down transition.
        Snackbar snackbar = Snackbar.make(mFamousTxtView, event.getResult(), Snackbar.LENGTH_LONG);
        TextView snackbarView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarView.setTextColor(FamousApplication.getApplication().getResources().getColor(R.color.white));
        snackbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StealActionActivity.this, NotiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
            }
        });
        snackbar.show();
    }
}
