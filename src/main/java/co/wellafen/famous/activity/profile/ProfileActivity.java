/*
 * Shows a person's profile. It resolves who to show from saved state or from the intent plus
 * ActivityDataStorage, hosts a ProfileFragment, themes the toolbar and manages the vault and
 * balance bar. The input can be a full Person, a BasePerson or only an id. When the full Person is
 * missing, UserManager fetches it, and onPersonEvent stores it, adds the fragment if it is still
 * missing and runs setupUI. getBasicPersonNoMatterWhat returns the full Person when known and the
 * BasePerson otherwise. Otto events filtered by this instance's page id update block status,
 * finish with a result after an unfave, or refresh the vault after the Me object reloads.
 */
package co.wellafen.famous.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.FamousApplication;
import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.activity.helper.HeartHarvestAnimationHelper;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.helpshift.HelpshiftManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.calls.FavesPaginateStore;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class ProfileActivity extends BaseFragmentActivity {

    // views and objects
    ProfileFragment mFragment;
    /**
     * Full person, filled from the intent, from the cached Me object or by onPersonEvent. The
     * options menu and the dots icon need it.
     */
    protected Person mPersonObject;
    /**
     * Partial person from the intent, used until the full Person arrives.
     */
    protected BasePerson mBasePersonObject;
    HeartHarvestAnimationHelper mAnimationHelper;
    private TextView mGemTxt;
    /**
     * The fragment is added under this tag in both places that create it.
     */
    private final String FRAGMENT_TAG = "fragment_tag";

    // inputs
    private String mPersonId;

    /**
     * mVaultLayout is hidden while the soft keyboard is taken to be open. mRootView is the view
     * measured to decide that.
     */
    private View mVaultLayout, mRootView;

    private TextView mBalanceTxt;

    private UserManager mUserManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Same guard as the photos screen: without user data, go back to the root and close.
        // super.onCreate still has to run first.
        if (!Utility.checkUserManagerDataReady()) {
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
            return;
        }

        // Restored state only keeps the person's id (isDataReady), so the fragment is not restored
        // either: onPersonEvent adds it once the person is fetched again.
        super.onCreate(null);
        setContentView(R.layout.activity_profile);
        // This hash becomes the page id passed with each fetch, and each subscriber below checks
        // it.
        setPageId(hashCode());

        enableDailyBonusCheck();

        // isDataReady also sets mUserManager, so it must run before the fetch in the else branch.
        // It returns true when a Person or BasePerson is already at hand, so the fragment and top
        // bar can be built right away.
        if (isDataReady(savedInstanceState)) {
            mFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
            setupUI();
        } else {
            // Only an id is known, from saved state or a type 2 intent. The fragment and UI wait
            // for onPersonEvent.
            mUserManager.fetchPerson(mPersonId, getPageId());
        }

        mAnimationHelper = new HeartHarvestAnimationHelper(this);
        // The helper is registered with the shared harvest animation manager, and onBackPressed
        // calls its handleBack.
        CoreServices.getHarvestAnimationManager().setProfileCoinHarvestAnimationHelper(mAnimationHelper);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the person's id is saved. On recreation isDataReady reads it back and returns
        // false, so the person is fetched again. Nothing is saved while neither person object is
        // set yet.
        BasePerson person = getBasicPersonNoMatterWhat();
        if (person != null) {
            outState.putString("intent_extra_pet_id", person.id);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An expired Me object is fetched again, and onMeEvent refreshes the vault once it
        // arrives. Otherwise the vault is refreshed at once.
        if (mUserManager.isMeObjectExpired()) {
            mUserManager.fetchMe(getPageId());
        } else {
            Utility.refreshVault(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The animation helper gets handleBack before the activity finishes, and no result is set.
        mAnimationHelper.handleBack();
        finish();
    }

    public void changeToolbarThemeColor(int theme) {
        findViewById(R.id.toolbar).setBackgroundColor(Utility.getThemeColor(theme));
    }

    /**
     * Needs a person object, so it runs only after isDataReady returned true or after
     * onPersonEvent stored the fetched Person. It can run twice per instance: once in onCreate and
     * again when a fetched Person arrives.
     */
    public void setupUI() {
        BasePerson person = getBasicPersonNoMatterWhat();

        if (person.is_you) {

            // On our own profile, make the faves list and recent stolen pets reload.
            FavesPaginateStore.expirePersonFavesPaginateCall(person.id);
            CoreServices.getUserManager().setRecentStolenPetsExpired();

        }

        setTopBarUI();
        mBalanceTxt = (TextView) findViewById(R.id.txt_balance);
        mGemTxt = (TextView) findViewById(R.id.txt_gem);
        Utility.refreshVault(this);
        mVaultLayout = findViewById(R.id.vault_layout);
        mRootView = findViewById(R.id.root_view);

        // Hides the vault bar when the soft keyboard appears to be open. For example, a root of
        // 1920 px and a view of 1100 px give a difference of 820, which is over 250, so the bar is
        // hidden. A difference of 0 shows it.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                if (heightDiff > 250) {
                    showVaultLayout(false);
                } else {
                    showVaultLayout(true);
                }
            }
        });

        Utility.handleBalanceBarAction(this);
    }

    /**
     * GONE removes the bar from the layout instead of leaving an empty gap.
     */
    public void showVaultLayout(boolean shouldShow) {
        if (shouldShow) {
            mVaultLayout.setVisibility(View.VISIBLE);
        } else {
            mVaultLayout.setVisibility(View.GONE);
        }
    }

    private void setTopBarUI() {
        // The toolbar color comes from the person's theme, and the fragment can change it later
        // through changeToolbarThemeColor.
        findViewById(R.id.toolbar).setBackgroundColor(Utility.getThemeColor(
                getBasicPersonNoMatterWhat().getTheme()));

        View cv = findViewById(R.id.layout_cross);
        cv.setVisibility(View.VISIBLE);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close cross clears every profile screen through Utility, not only this one.
                Utility.killAllProfileActivity(ProfileActivity.this);
            }
        });

        TextView tv = (TextView) findViewById(R.id.toolbar_title);
        tv.setText(getBasicPersonNoMatterWhat().getTwitterName());

        // The dots icon is shown only once the full Person is known. onPersonEvent runs setupUI
        // again, so it appears when the fetch completes.
        if (mPersonObject != null) {
            handleOptionsView(true);
        } else {
            handleOptionsView(false);
        }

        BasePerson person = getBasicPersonNoMatterWhat();
        if (person.is_you) {
            // INVISIBLE, not GONE, so the hidden options button still takes its place in the
            // toolbar.
            findViewById(R.id.layout_profile).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.layout_profile).setVisibility(View.VISIBLE);

            findViewById(R.id.layout_profile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the dots, the options wait for the full Person.
                    if (mPersonObject != null) {
                        showOptionDialogs();
                    }
                }
            });
        }
    }

    public void handleOptionsView(boolean shouldShow) {
        ImageView img = (ImageView) findViewById(R.id.img_right);
        img.setImageResource(R.drawable.ic_dots);
        if (shouldShow) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides the data source in this order: saved state, then a type 2 id, then a type 1 Person,
     * then a BasePerson. It returns false only when an id must be fetched. It also sets
     * mUserManager, which the caller uses right after.
     */
    private boolean isDataReady(Bundle savedInstanceState) {

        mUserManager = CoreServices.getUserManager();

        // A saved id always wins over the intent, because ActivityDataStorage may no longer hold
        // this screen's object.
        if (savedInstanceState != null) {
            mPersonId = savedInstanceState.getString("intent_extra_pet_id");
            return false;
        }

        // A missing extra gives 0, which takes the BasePerson branch below.
        int type = getIntent().getIntExtra("intent_extra_human_object_type", 0);

        // 2: only an id was passed, 1: a full Person was passed
        if (type == 2) {
            mPersonId = (String) ActivityDataStorage.getData();
            return false;
        } else {
            if (type == 1) {
                mPersonObject = (Person) ActivityDataStorage.getData();
            } else {
                mBasePersonObject = (BasePerson) ActivityDataStorage.getData();
                // When the BasePerson is the signed-in user, the cached Me object serves as the
                // full Person with no fetch. For anyone else the fetch runs here, while the caller
                // still builds the UI from the BasePerson.
                if (mBasePersonObject.id.equals(mUserManager.getMeObject().id)) {
                    mPersonObject = mUserManager.getMeObject();
                } else {
                    mUserManager.fetchPerson(mBasePersonObject.id, getPageId());
                }
            }
            return true;
        }
    }

    /**
     * Returns null only while neither object is set, which is the case when only an id was given
     * and the fetch has not answered yet.
     */
    public BasePerson getBasicPersonNoMatterWhat() {
        if (mPersonObject != null) {
            return mPersonObject;
        } else {
            return mBasePersonObject;
        }
    }

    public boolean isMeProfile() {
        BasePerson person = getBasicPersonNoMatterWhat();
        // Compares ids, not object identity, so a fetched copy of the user still counts as the
        // user's own profile.
        return mUserManager.getMeObject().id.equals(person.id);
    }

    public boolean isKeyboardVisible() {

        boolean isVisible = false;
        // Uses the same 250 px height-difference rule as the layout listener in setupUI.
        int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
        if (heightDiff > 250) {
            Logging.log("Keyboard is visible");

            isVisible = true;

        } else {
            Logging.log("Keyboard is hidden");

            isVisible = false;

        }

        return isVisible;

    }

    // Dialogs

    private void showOptionDialogs() {
        // The fan menu, with unfave first, is shown only when the viewed person has a superfan and
        // that superfan is the user. The person menu covers the user's own profile, no superfan,
        // and someone else's superfan.
        if (mPersonObject.is_you) {
            showPersonOptionDialogs();
        } else {
            if (mPersonObject.superfan == null) {
                showPersonOptionDialogs();
            } else {
                if (mPersonObject.superfan.is_you) {
                    showPetOptionDialogs();
                } else {
                    showPersonOptionDialogs();
                }
            }

        }
    }

    private void showPersonOptionDialogs() {

        final ProfileActivity activity = this;
        int res;
        // The menu's string array is chosen from the current block state, so its first item reads
        // as block or unblock.
        if (mPersonObject.you_blocked) {
            res = R.array.person_blocked_options_array;
        } else {
            res = R.array.person_unblocked_options_array;
        }
        new MaterialDialog.Builder(this).title("Options")
                .adapter(new ButtonItemAdapter(this, res),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog,
                                                    View view, int which, CharSequence text) {
                                // Indexes follow the string array order: 0 toggles the block, 1
                                // opens the report screen. Reordering the array resource changes
                                // which action runs.
                                switch (which) {
                                    case 0:
                                        dialog.dismiss();
                                        if (mPersonObject.you_blocked) {
                                            showUnblockDialog();
                                        } else {
                                            showBlockDialog();
                                        }
                                        break;

                                    case 1:
                                        dialog.dismiss();
                                        HelpshiftManager.showReportUser(activity, mPersonObject.id);
                                        break;
                                }
                            }
                        }).show();

    }

    private void showPetOptionDialogs() {
        final ProfileActivity activity = this;
        int res;
        if (mPersonObject.you_blocked) {
            res = R.array.fan_blocked_options_array;
        } else {
            res = R.array.fan_unblocked_options_array;
        }
        new MaterialDialog.Builder(this).title("Options")
                .adapter(new ButtonItemAdapter(this, res),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog,
                                                    View view, int which, CharSequence text) {
                                // In the fan arrays: 0 unfaves, 1 toggles the block, 2 reports the
                                // user.
                                switch (which) {
                                    case 0:
                                        dialog.dismiss();
                                        showUnfaveDialog();
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        if (mPersonObject.you_blocked) {
                                            showUnblockDialog();
                                        } else {
                                            showBlockDialog();
                                        }
                                        break;

                                    case 2:
                                        dialog.dismiss();
                                        HelpshiftManager.showReportUser(activity, mPersonObject.id);
                                        break;
                                }
                            }
                        }).show();
    }

    private void showUnfaveDialog() {
        // The person is captured when the dialog opens, so the callback uses the same id even if
        // the field changes.
        final BasePerson person = getBasicPersonNoMatterWhat();
        new MaterialDialog.Builder(this).title("Unfan " + person.getTwitterName() + "?")
                .content("Careful, you won't get any hearts back!")
                .negativeText(R.string.cancel)
                .positiveText(R.string.let_them_go)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // The answer comes back as an UnFaveEvent and is handled in
                        // onAbandonEvent.
                        mUserManager.fetchUnFave(person.id, getPageId());
                    }
                }).show();
    }

    private void showUnblockDialog() {
        final BasePerson person = getBasicPersonNoMatterWhat();
        new MaterialDialog.Builder(this).title("Unblock " + person.getTwitterName() + "?")
                .content(person.getTwitterName() + " will be able to become your fan.")
                .negativeText(R.string.cancel)
                .positiveText(R.string.unblock_them)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // The answer comes back in onUnblockEvent, which updates the fragment's
                        // block UI.
                        CoreServices.getUserManager().fetchUnblockPerson(person.id, getPageId());
                    }
                }).show();
    }

    private void showBlockDialog() {
        final BasePerson person = getBasicPersonNoMatterWhat();
        new MaterialDialog.Builder(this).title("Block " + person.getTwitterName() + "?")
                .content(
                        person.getTwitterName()
                                + " will no longer be able to fan you or be fanned.")
                .negativeText(R.string.cancel)
                .positiveText(R.string.block_them)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // The answer comes back in onBlockEvent.
                        CoreServices.getUserManager().fetchBlockPerson(person.id, getPageId());
                    }
                }).show();
    }

    // Subscribed events
    @Subscribe
    public void onPersonEvent(ApiEvent.PersonEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // The fetched Person replaces any BasePerson view. The fragment is added here only
                // on the id-only path, where onCreate did not add one.
                mPersonObject = event.getResult();
                if (mFragment == null) {

                    mFragment = new ProfileFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
                }
                setupUI();
                // mPersonId is null when onCreate already built the fragment from a BasePerson, so
                // that existing fragment is handed the fetched person. A fragment created just
                // above is not handed the event here.
                if (mPersonId == null) {
                    mFragment.handleOnPersonEvent(event);
                }

            } else {
                // setupUI has not run when the person was asked for by id alone.
                Utility.toastStatus(findViewById(R.id.vault_layout), event.getError());
            }
        }
    }

    @Subscribe
    public void onAbandonEvent(ApiEvent.UnFaveEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                Bundle bundle = new Bundle();
                // The caller gets the unfaved person's id under the same key used for saved state,
                // with PROFILE_DELETE_RESULT_CODE, and the screen closes.
                bundle.putString("intent_extra_pet_id", mPersonObject.id);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Constants.PROFILE_DELETE_RESULT_CODE, intent);
                finish();
            } else {
                Utility.toastStatus(mVaultLayout, event.getError());
            }
        }
    }

    @Subscribe
    public void onUnblockEvent(ApiEvent.UnblockPersonEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // The returned Person replaces the stored one, so the next options dialog reads
                // the new you_blocked value and shows the matching menu.
                mPersonObject = event.getResult();
                mFragment.mProfileUIHelper.setUIBlockStatus(mPersonObject);
            } else {
                Utility.toastStatus(mVaultLayout, event.getError());
            }
        }
    }

    @Subscribe
    public void onBlockEvent(ApiEvent.BlockPersonEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // Same handling as unblock: both events hand the updated Person to the fragment's
                // block UI.
                mPersonObject = event.getResult();
                mFragment.mProfileUIHelper.setUIBlockStatus(mPersonObject);
            } else {
                Utility.toastStatus(mVaultLayout, event.getError());
            }
        }
    }

    @Subscribe
    public void onMeEvent(ApiEvent.MeEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // After the Me object reloads, the vault is refreshed and the daily bonus check
                // runs against the fresh data.
                Utility.refreshVault(this);
                checkDailyBonus();
            } else {
                Utility.toastStatus(mVaultLayout, event.getError());
            }
        }
    }

    @Subscribe
    public void onNotificationEvent(ApiEvent.NotificationEvent event) {
        // No page id filter, so every visible profile shows the notification; tapping opens
        // NotiActivity and clears activities above it.
        // Found here, as setupUI has not run while a person asked for by id is still awaited.
        Snackbar bar = Snackbar.make(findViewById(R.id.txt_balance), event.getResult(), Snackbar.LENGTH_LONG);
        // The snackbar's own text view is turned white and made clickable, since the snackbar has
        // no action button.
        View v = bar.getView();
        TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
        tv.setTextColor(FamousApplication.getApplication().getResources().getColor(R.color.white));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, NotiActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
            }
        });
        bar.show();
    }
}
