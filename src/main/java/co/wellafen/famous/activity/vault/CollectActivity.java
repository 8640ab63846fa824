/*
 * Shows the vault breakdown (base amount, day-streak and referral bonuses, total) and starts
 * collecting it when the screen loads. onCreate either sends the user back to the root activity or
 * calls fetchVaultDetail and builds the views. The Otto handler onDetailEvent reveals the layout,
 * fills it through updateUI and, when collecting is allowed and the amount is positive, calls
 * fetchCollectVault and plays the heart popup. A successful collect result calls
 * Utility.refreshVault again. The back key and the collect button both stop the popup helper and
 * then finish.
 */
package co.wellafen.famous.activity.vault;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.activity.vault.helper.HeartPopUpHelper;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.Bonus;
import co.wellafen.famous.network.data.VaultDetail;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;

public class CollectActivity extends BaseFragmentActivity {

    /**
     * Assigned only on the data-ready path of onCreate.
     */
    UserManager mUserManager;

    /**
     * Stays -1 until the first error-free detail event stores the vault amount.
     */
    long mTotalBonus = -1;
    private View mProgressView;
    private View mLayoutReadyView;

    private TextView mBtnCollect, mTxtEarned, mTxtDayTitle,
            mTxtDayNo, mTxtFriendTitle, mTxtFriendNo, mTxtTotal;

    HeartPopUpHelper mAnimationHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run on both paths or Android throws; passing null keeps saved state
        // from being restored into an activity that finishes at once.
        if (!Utility.checkUserManagerDataReady()) {
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_collect);

            mUserManager = CoreServices.getUserManager();

            mUserManager.fetchVaultDetail();

            // Runs after setContentView, because findViewById and the helper's addContentView both
            // need the inflated layout in place.
            setupUI();
        }
    }

    @Override
    public void onBackPressed() {
        // The super method is not called, so finishing is done here, after the popup helper is
        // told to stop.
        mAnimationHelper.handleDestroy();

        finish();
    }

    /**
     * The button only leaves the screen; collecting is started from onDetailEvent, not from a tap.
     */
    View.OnClickListener mBtnClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void setupUI() {
        mAnimationHelper = new HeartPopUpHelper(this);

        mBtnCollect = (TextView) findViewById(R.id.btn_collect);
        mBtnCollect.setOnClickListener(mBtnClicker);
        // The cast needs the button's background to be a shape drawable; recoloring it turns the
        // button pink.
        GradientDrawable bgShape = (GradientDrawable) mBtnCollect.getBackground();
        bgShape.setColor(getResources().getColor(R.color.pink));

        mTxtEarned = (TextView) findViewById(R.id.txt_you_earned);
        mTxtDayTitle = (TextView) findViewById(R.id.txt_day_title);
        mTxtDayNo = (TextView) findViewById(R.id.txt_days_number);
        mTxtFriendTitle = (TextView) findViewById(R.id.txt_friend_title);
        mTxtFriendNo = (TextView) findViewById(R.id.txt_friend_number);
        mTxtTotal = (TextView) findViewById(R.id.txt_total_bonus);

        mProgressView = findViewById(R.id.progress_view);
        mLayoutReadyView = findViewById(R.id.layout_ready);

        Utility.refreshVault(this);
    }

    /**
     * Base amount goes in the first line and the total in the last; each bonus fills either the
     * streak rows or the referral rows.
     */
    private void updateUI(VaultDetail vault) {
        mTxtEarned.setText(Utility.fromLongToCurrencyString(vault.base_amount));

        // Each bonus overwrites the same TextViews, so when several bonuses share a kind, the last
        // one in the list is the one shown.
        for (Bonus b : vault.additional_bonuses) {
            // The daily multiplier is the days-streak bonus; any other type counts as referred friends
            if (b.type == Bonus.BONUS_TYPE_MULTIPLIER_DAILY) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString s = new SpannableString(String.valueOf(b.value));
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),
                        0, s.length(), 0);
                sb.append(s);
                // A value of 1 or less takes the singular wording; anything above 1 takes the
                // plural.
                if (b.value > 1) {
                    sb.append(" days streak:");
                } else {
                    sb.append(" day streak:");
                }
                mTxtDayTitle.setText(sb);

                sb = new SpannableStringBuilder();
                sb.append("x ");
                // The percentage is the value times 100; for a value of 2, the pink number is 200,
                // between "x " and "%".
                s = new SpannableString(String.valueOf(b.value * 100));
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),
                        0, s.length(), 0);
                sb.append(s);
                sb.append("%");

                mTxtDayNo.setText(sb);
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString s = new SpannableString(String.valueOf(b.value));
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),
                        0, s.length(), 0);
                sb.append(s);
                if (b.value > 1) {
                    sb.append(" friends referred:");
                } else {
                    sb.append(" friend referred:");
                }
                mTxtFriendTitle.setText(sb);

                sb = new SpannableStringBuilder();
                sb.append("x ");
                s = new SpannableString(String.valueOf(b.value * 100));
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),
                        0, s.length(), 0);
                sb.append(s);
                sb.append("%");
                mTxtFriendNo.setText(sb);
            }
        }

        mTxtTotal.setText(Utility.fromLongToCurrencyString(vault.amount));
    }

    @Subscribe
    public void onDetailEvent(final ApiEvent.VaultDetailEvent event) {
        if (!event.hasError()) {
            // On error this branch is skipped, so the progress view stays up and only a toast
            // appears.
            mTotalBonus = event.getResult().amount;
            mProgressView.setVisibility(View.GONE);
            mLayoutReadyView.setVisibility(View.VISIBLE);

            VaultDetail result = event.getResult();

            updateUI(result);

            // Both conditions must hold; a zero or negative amount only shows the breakdown, with
            // no log, collect call or popup.
            if (result.can_collect) {
                // Calls collect API when the UI is appeared, if it can collect and the balance > 0
                if (result.amount > 0) {
                    AmplitudeManager.logEvent("Main - Hearts Collected");
                    mUserManager.fetchCollectVault();
                    mAnimationHelper.handlePopup();
                }
            }
        } else {
            Utility.toastStatus(mTxtEarned, event.getError());
        }
    }

    @Subscribe
    public void onCollectEvent(final ApiEvent.CollectVaultEvent event) {
        if (!event.hasError()) {
            // The collect result itself is not read; the screen relies on a fresh vault fetch for
            // updated figures.
            Utility.refreshVault(this);
        } else {
            Utility.toastStatus(mTxtEarned, event.getError());
        }
    }

    @Subscribe
    public void onCoinChangeAnimationFinishEvent(ApiEvent.CoinChangeAnimationFinishEvent event) {
    }

}
