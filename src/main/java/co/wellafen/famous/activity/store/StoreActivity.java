/*
 * Runs the in-app store screen. On its first resume it shows a config wait dialog and makes sure
 * the heart and invite-code product lists are loaded. It then starts the purchase manager and
 * builds the UI once Play Store prices exist. Results arrive as Otto @Subscribe events:
 * mSucResponseNum counts successful package responses, and handlePackageResponse acts only when
 * that count is 2. Purchase outcomes refresh the vault or report an error. Activity results go to
 * GooglePurchaseManager, which onDestroy releases.
 */
package co.wellafen.famous.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.managers.GooglePurchaseManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class StoreActivity extends BaseFragmentActivity {

    UserManager mUserManager;
    MaterialDialog mPurchaseDialog;
    MaterialDialog mConfigDialog;
    GooglePurchaseManager mGooglePurchaseManager;

    /**
     * Keeps the fetch-and-setup sequence in onResume to the first resume of this instance, so
     * returning to the screen does not refetch or add a second config dialog.
     */
    boolean mIsFirstRun = true;
    /**
     * How many of the two package lists (hearts, invite codes) are known to be loaded. Only
     * successes increment it, so one failed fetch keeps it below 2 and the store is never built on
     * that run.
     */
    private int mSucResponseNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When user data is not ready, super gets null so no saved fragment state is restored, and
        // the activity finishes at once. The manager fields stay null on this path, which is why
        // onDestroy checks mGooglePurchaseManager before using it.
        if (!Utility.checkUserManagerDataReady()) {
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
        } else {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_store);

            mGooglePurchaseManager = CoreServices.getGooglePurchaseManager();
            mUserManager = CoreServices.getUserManager();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirstRun) {
            setConfigWaitScreen(true);
            // If both lists are already cached, the count is set straight to 2 and handled now.
            // Otherwise it is reset to 0 and both fetches are started, and each success event adds
            // one.
            if (mUserManager.getHeartProducts() != null && mUserManager.getInviteCodeProducts() != null) {
                mSucResponseNum = 2;
                handlePackageResponse();
            } else {
                mSucResponseNum = 0;
                mUserManager.fetchHeartPackage();
                mUserManager.fetchInviteCodePackage();
            }
            mIsFirstRun = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed before the manager is released, so neither outlives the
        // activity. Each setter does nothing when its dialog is not open.
        setConfigWaitScreen(false);
        setPurchaseWaitScreen(false);

        if (mGooglePurchaseManager != null) {
            mGooglePurchaseManager.handleDestroy();
            mGooglePurchaseManager = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        Logging.log("monkey", "onActivityResult TabActivity " + requestCode + ", " + resultCode);
        super.onActivityResult(requestCode, resultCode, result);

        // Results are forwarded only while the manager exists. It is null after onDestroy and on
        // the early-finish path in onCreate.
        if (mGooglePurchaseManager != null) {
            mGooglePurchaseManager.handleActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }

    /**
     * true builds and shows a new dialog and stores it in mPurchaseDialog. false dismisses and
     * clears the stored dialog, or does nothing if none is stored.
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

    /**
     * Same pattern as setPurchaseWaitScreen, for the dialog shown while products and prices load.
     * Both the price event and handlePackageResponse close it right before setupUI.
     */
    public void setConfigWaitScreen(boolean set) {
        if (set) {
            mConfigDialog = new MaterialDialog.Builder(this)
                    .title(R.string.inapp_config)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .show();
        } else {
            if (mConfigDialog != null) {
                mConfigDialog.dismiss();
                mConfigDialog = null;
            }
        }
    }

    /**
     * Adds the store fragment unless one was restored with the saved state (a recreated
     * activity). It is reached once per run, through either handlePackageResponse or the price
     * event.
     */
    private void setupUI() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            StoreFragment frag = new StoreFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, frag).commit();
        }

        // The middle header view becomes a close control: tapping it finishes with the same
        // slide-down animation as back.
        View middle = findViewById(R.id.layout_middle);
        ImageView img = (ImageView) findViewById(R.id.img_middle);
        img.setImageResource(R.drawable.ic_shop_arrow);

        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.this.finish();
                StoreActivity.this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
            }
        });

        Utility.refreshVault(this);
    }

    /**
     * With no prices loaded, init is expected to fetch them, and the UI waits for
     * onGetProductPriceEvent. With prices present, the config dialog is closed and the UI is built
     * at once.
     */
    private void handlePackageResponse() {
        // Trace for a fresh fetch: the heart event moves the count from 0 to 1 and nothing
        // happens; the invite-code event moves it to 2 and this branch runs. Any other value,
        // including a later 3, is ignored.
        if (mSucResponseNum == 2) {
            if (mGooglePurchaseManager.getPriceList().size() == 0) {
                mGooglePurchaseManager.init(this);
            } else {
                mGooglePurchaseManager.init(this);
                setConfigWaitScreen(false);
                setupUI();
            }
        }
    }

    @Subscribe
    public void onGetHeartPackageEvent(ApiEvent.GetHeartPackageEvent event) {
        if (!event.hasError()) {
            mSucResponseNum++;
            handlePackageResponse();
        } else {
            // On error the count stays below 2 and mIsFirstRun is already false, so the config
            // dialog stays open and setupUI is not reached during this activity's life.
            Utility.toastStatus(findViewById(R.id.layout_root), event.getError());
        }
    }

    @Subscribe
    public void onGetInviteCodePackageEvent(ApiEvent.GetInviteCodePackageEvent event) {
        if (!event.hasError()) {
            mSucResponseNum++;
            handlePackageResponse();
        } else {
            Utility.toastStatus(findViewById(R.id.layout_root), event.getError());
        }
    }

    @Subscribe
    public void onGetProductPriceEvent(ApiEvent.GetPlayStorePriceEvent event) {
        if (!event.hasError()) {
            // Reached after init loaded prices for an empty price list; this is the deferred half
            // of handlePackageResponse.
            setConfigWaitScreen(false);
            setupUI();
        } else {
            Utility.toastStatus(findViewById(R.id.layout_root), event.getError());
        }
    }

    @Subscribe
    public void onAddHeartEvent(ApiEvent.PurchaseHeartEvent event) {
        if (!event.hasError()) {
            Utility.refreshVault(this);
        } else {
            Utility.toastStatus(findViewById(R.id.layout_root), event.getError());
        }
    }

    @Subscribe
    public void onAddInviteCodeEvent(ApiEvent.PurchaseInviteCodeEvent event) {
        if (!event.hasError()) {
            Utility.refreshVault(this);
            Utility.toastStatus(findViewById(R.id.layout_root), "Please go to notification to use your new invite codes!");
        } else {
            Utility.toastStatus(findViewById(R.id.layout_root), event.getError());
        }
    }

    @Subscribe
    public void OnAddGemReceiptEvent(ApiEvent.PurchaseGemReceiptEvent event) {
        // The manager's wait screen is closed first, whatever the outcome, so neither the success
        // path nor any error path leaves it showing.
        mGooglePurchaseManager.setWaitScreen(false);
        if (!event.hasError()) {
            Utility.refreshVault(this);
        } else {
            // The error result code picks the message: 0 and 1 each get a short toast. Any other
            // code, for example 2, shows a modal dialog that cannot be cancelled by back or an
            // outside tap, only closed with OK.
            final int code = event.getResult();
            if (code == 0 ) {
                Utility.toastStatus(findViewById(R.id.layout_root), "The receipt is fraudulent.");
            } else if (code == 1 ) {
                Utility.toastStatus(findViewById(R.id.layout_root), "The receipt has been used.");
            } else {
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_submit_receipt_failed_title)
                        .content(R.string.dialog_submit_receipt_failed_content)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                            }

                        }).cancelable(false)
                        .show();
            }
        }
    }
}
