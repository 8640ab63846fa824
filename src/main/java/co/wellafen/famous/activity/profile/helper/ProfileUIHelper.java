/*
 * Binds a profile screen's header views to the person held by a ProfileFragment and keeps them in
 * step with that person's API events. The constructor looks up the views and draws name, badge,
 * bio, images and price from getBasicPersonNoMatterWhat(). setInfoNeedPersonData then adds the
 * owner block, the price and avatar click handlers and the tinting, but only once the fragment's
 * full mPersonObject exists; handleOnPersonEvent reruns it when that object arrives. Several
 * handle* methods act only on the user's own profile and then reload mPersonObject from the user
 * manager. handleOnResume and handleOnPause start and stop a Heartbeat that updates the price
 * text.
 */
package co.wellafen.famous.activity.profile.helper;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.explore.data.PersonPurchaseData;
import co.wellafen.famous.activity.profile.PersonPhotosActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.helpshift.HelpshiftManager;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;

public class ProfileUIHelper {

    protected TextView mNameView;
    protected TextView mBioView;
    protected TextView mPriceView;
    protected ImageView mAvatarView;
    protected ImageView mBgView;
    protected ImageView mOwnerView;
    protected ImageView mOwnerBGView;
    protected ImageView mTypeImg;
    protected ImageButton mBragBtn;
    protected ImageView mBirdView;
    protected ImageView mSettingImg;
    protected View mPostStatusLayout;

    protected ImageView mFlame;

    View mRootView;
    ProfileFragment mFragment;
    /**
     * Ticker that updates the price text; at most one is held, replaced on resume and cleared on
     * pause.
     */
    Heartbeat mHeartbeat;

    /**
     * The twelve swatch views of the open theme dialog, in order, so a list position doubles as
     * the theme index; refilled by setupThemeViewArray and walked by handleClick.
     */
    private ArrayList<View> mThemeColorViewList = new ArrayList<View>();
    /**
     * Index of the last tapped swatch; -1 until the first tap, and nothing resets it when a dialog
     * closes, so a later dialog starts from the previous choice.
     */
    private int mThemeChoice = -1;

    /**
     * Whether the user has blocked the shown person; set from you_blocked in setHumanrelatedInfo
     * and setUIBlockStatus, and read by the price button at click time.
     */
    boolean mIsBlock = false;

    /**
     * init runs at once, so rootView must already be inflated and the fragment must already be
     * able to supply a basic person.
     */
    public ProfileUIHelper(ProfileFragment fragment, View rootView) {
        mFragment = fragment;
        mRootView = rootView;
        init();
    }

    /**
     * Looks up the header views by id once; later code dereferences these fields without null
     * checks, so the layout must contain each id.
     */
    private void init() {
        mNameView = (TextView) mRootView.findViewById(R.id.my_name);
        mTypeImg = (ImageView) mRootView.findViewById(R.id.img_type);
        mBioView = (TextView) mRootView.findViewById(R.id.txt_bio);

        mAvatarView = (ImageView) mRootView.findViewById(R.id.my_profile_photo);
        mBgView = (ImageView) mRootView.findViewById(R.id.profile_background_img);

        mBragBtn = (ImageButton) mRootView.findViewById(R.id.brag_btn);

        mOwnerView = (ImageView) mRootView.findViewById(R.id.belongs_to_photo);
        mOwnerBGView = (ImageView) mRootView.findViewById(R.id.profile_owner_bg_img);

        mPriceView = (TextView) mRootView.findViewById(R.id.price);

        mBirdView = (ImageView) mRootView.findViewById(R.id.img_bird);

        mSettingImg = (ImageView) mRootView.findViewById(R.id.profile_setting_button);

        mPostStatusLayout = mRootView.findViewById(R.id.post_status_layout);

        mFlame = (ImageView) mRootView.findViewById(R.id.img_flame);

        // The person is resolved at click time, so the link follows any later change of the
        // fragment's person.
        mRootView.findViewById(R.id.layout_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePerson bp = mFragment.getBasicPersonNoMatterWhat();
                Utility.gotoTwitterPage(bp.twitter_id, bp.getTwitterUsername());
            }
        });

        mSettingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setHumanrelatedInfo hides this button on other people's profiles; the check here
                // also guards the click itself.
                if (mFragment.getBasicPersonNoMatterWhat().is_you) {
                    showMeSettingsDialogs();
                }
            }
        });


        // Drawing runs last because it writes into the fields bound above.
        setHumanrelatedInfo();
    }


    /**
     * Picks a share template by relation to the shown person: "self" on one's own profile, "fave"
     * when the user is the person's superfan, otherwise "other"; each gets the username and the
     * current time-decayed price. Needs a non-null mPersonObject, which holds because the brag
     * button only gets this handler in the non-null branch of setInfoNeedPersonData.
     */
    private void bragOnTwitter() {
        String shareText;
        Person p = mFragment.mPersonObject;
        if (p.is_you) {
            shareText = CoreServices.getUserManager().getProfileShareTemplate("self", p.twitter_username, Heartbeat.getTimeDecayPriceInLong(p));
        } else if (!p.is_you && p.superfan != null && p.superfan.is_you) {
            shareText = CoreServices.getUserManager().getProfileShareTemplate("fave", p.twitter_username, Heartbeat.getTimeDecayPriceInLong(p));
        } else {
            shareText = CoreServices.getUserManager().getProfileShareTemplate("other", p.twitter_username, Heartbeat.getTimeDecayPriceInLong(p));
        }

        Intent intent = new TweetComposer.Builder(mFragment.getActivity())
                .text(shareText)
                .createIntent();
        // The tweet composer is started for a result.
        mFragment.startActivityForResult(intent, ProfileFragment.BRAG_TWEET_REQUEST_CODE);
    }

    /**
     * Asks the user manager to block the basic person for this screen's page id, and does nothing
     * on one's own profile. The cast requires the host activity to be a ProfileActivity.
     */
    private void blockPerson() {
        if (mFragment.mPersonObject == null) ;
        BasePerson bp = mFragment.getBasicPersonNoMatterWhat();
        int pageId = ((ProfileActivity) mFragment.getActivity()).getPageId();
        if (!bp.is_you) {
            CoreServices.getUserManager().fetchBlockPerson(bp.id, pageId);
        }
    }


    /**
     * Set basic profile info, twitter-related
     */
    public void setHumanrelatedInfo() {

        // The basic person is used so the header can be drawn before the full Person has loaded.
        BasePerson bp = mFragment.getBasicPersonNoMatterWhat();
        mIsBlock = bp.you_blocked;

        // Set name, bio
        mNameView.setText(bp.getTwitterName());

        // Each of the three types maps to a badge; NOTYPE clears the image so a repeat call does
        // not leave a stale badge.
        switch (bp.getBasePersonType()) {
            case NOTYPE:
                mTypeImg.setImageDrawable(null);
                break;
            case STAFF:
                mTypeImg.setImageResource(R.drawable.ic_staff);
                break;
            case VERIFIED:
                mTypeImg.setImageResource(R.drawable.ic_verified);
                break;
        }

        // The bio is shown only when non-empty; this path never hides it, so otherwise its
        // visibility is whatever the layout or an earlier call left.
        if (bp.twitter_bio != null && bp.twitter_bio.length() > 0) {
            mBioView.setText(bp.twitter_bio);
            mBioView.setVisibility(View.VISIBLE);
        }

        // Set avatar, cover img
        mAvatarView.setBackgroundColor(Utility.getThemeColor(bp.getTheme()));
        mBirdView.setBackgroundColor(Utility.getThemeColor(bp.getTheme()));

        TextView twitter_username = (TextView) mRootView.findViewById(R.id.my_twitter_name);
        twitter_username.setText(bp.getTwitterUsername());

        Utility.setImageFromUrlWithSizeLimit(mAvatarView, bp.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), bp.getTheme(), Constants.BiggerAvatarSize);
        Utility.setImageFromUrl(mBgView, bp.getCoverImgUrlWithSize(Constants.ImageSizeType.BIGGER), bp.getTheme());

        // Runs here, between the images and the price, so the person-dependent parts are drawn or
        // disabled in the same pass.
        setInfoNeedPersonData();

        // setting page only if it's you
        mPriceView.setText(Heartbeat.getTimeDecayPriceInString(bp));
        if (!bp.is_you) { // Not you
            mSettingImg.setVisibility(View.GONE);
        } else {
            mSettingImg.setBackgroundColor(Utility.getThemeColor(bp.getTheme()));
        }
        mPostStatusLayout.setBackgroundColor(Utility.getThemeColor(bp.getTheme()));
    }

    /**
     * Set info need person data
     */
    protected void setInfoNeedPersonData() {
        View belongLayout = mRootView.findViewById(R.id.belongs_to_layout);
        View belongLayoutImage = mRootView.findViewById(R.id.belongs_to_photo);
        // Without the full Person only the price button is disabled; the owner block, handlers and
        // tinting wait until handleOnPersonEvent supplies it and calls this again.
        if (mFragment.mPersonObject != null) {
            Person p = mFragment.mPersonObject;
            // A superfan fills the belongs-to block with its avatar, cover and name; without one
            // both the block and the photo are hidden.
            if (p.superfan != null) {
                belongLayout.setVisibility(View.VISIBLE);
                belongLayoutImage.setVisibility(View.VISIBLE);
                Utility.setImageFromUrlWithSizeLimit(mOwnerView, p.superfan.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), p.superfan.getTheme(), Constants.BiggerAvatarSize);
                Utility.setImageFromUrl(mOwnerBGView, p.superfan.getCoverImgUrlWithSize(Constants.ImageSizeType.NORMAL), p.superfan.getTheme());
                TextView ownersName = (TextView) mRootView.findViewById(R.id.belongs_to_name);
                ownersName.setText(p.superfan.getTwitterName());
            } else {
                belongLayout.setVisibility(View.GONE);
                belongLayoutImage.setVisibility(View.GONE);
            }

            // This assumes the price layout's background is a GradientDrawable. It is recoloured
            // in place rather than replaced, so the shape is kept; mutate() keeps the colour from
            // reaching other profile screens that share the resource.
            GradientDrawable bgShape = (GradientDrawable) mRootView.findViewById(R.id.my_current_price_layout).getBackground().mutate();
            // The price button takes the light variant of the person's theme colour, while the
            // flame below takes the full theme colour.
            bgShape.setColor(Utility.getLightThemeColor(p.getTheme()));
            // Re-enabled here because the null branch below may have disabled it on an earlier
            // pass.
            mRootView.findViewById(R.id.my_current_price_layout).setEnabled(true);

            // SRC_IN paints only the flame's opaque pixels, so the icon keeps its shape and takes
            // the theme colour.
            mFlame.getDrawable().mutate().setColorFilter(Utility.getThemeColor(p.theme), PorterDuff.Mode.SRC_IN);

            // The owner's name block and the owner's photo both open the owner's profile.
            mRootView.findViewById(R.id.belongs_to_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProfileView();
                }
            });

            mRootView.findViewById(R.id.belongs_to_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProfileView();
                }
            });

            mRootView.findViewById(R.id.my_current_price_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mIsBlock is read at tap time, so a later setUIBlockStatus changes this
                    // behaviour without rebinding the listener.
                    if (mIsBlock) {
                        new MaterialDialog.Builder(mFragment.getContext())
                                .title(R.string.error)
                                .content(R.string.no_fave_blocked_person)
                                .positiveText(R.string.ok)
                                .show();
                    } else {
                        BasePerson bp = mFragment.getBasicPersonNoMatterWhat();
                        AmplitudeManager.logEvent("Main - Fave Button Tapped");
                        Intent intent = new Intent(mFragment.getActivity(), StealActionActivity.class);
                        // The purchase data is handed over through ActivityDataStorage rather than
                        // intent extras, and is saved just before the fave screen starts for a
                        // result.
                        PersonPurchaseData pp = new PersonPurchaseData();
                        pp.who = mFragment.mPersonObject;
                        pp.pageId = mFragment.getPageId();
                        pp.position = -1;
                        pp.sourceType = Constants.PersonStealSource.GENERAL;
                        ActivityDataStorage.saveData(pp);
                        mFragment.startActivityForResult(intent, Constants.FAVE_REQUEST_CODE);
                    }
                }
            });

            mAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same hand-off: the full person is stored, then the photos screen starts for
                    // a result under PHOTOS_REQUEST_CODE.
                    ActivityDataStorage.saveData(mFragment.mPersonObject);
                    mFragment.startActivityForResult(new Intent(mFragment.getActivity(), PersonPhotosActivity.class), Constants.PHOTOS_REQUEST_CODE);
                }
            });

            // Brag
            mBragBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bragOnTwitter();
                }
            });
        } else { // Error nothing to show
            mRootView.findViewById(R.id.my_current_price_layout).setEnabled(false);
        }
        // Only a ProfileActivity host gets its options view turned on, and only once the full
        // person is known.
        if (mFragment.getActivity() instanceof ProfileActivity) {
            if (mFragment.mPersonObject != null) {
                ((ProfileActivity) mFragment.getActivity()).handleOptionsView(true);
            }
        }
    }

    /**
     * Opens a new ProfileActivity for the superfan, storing it through ActivityDataStorage before
     * the start. Does nothing when there is no superfan; both click targets that call this are
     * bound only while the full person exists.
     */
    private void launchProfileView() {
        if (mFragment.mPersonObject.superfan != null) {
            AmplitudeManager.logEvent("Main - Profile Card Tapped");

            Intent intent = new Intent(mFragment.getActivity(), ProfileActivity.class);
            ActivityDataStorage.saveData(mFragment.mPersonObject.superfan);
            intent.putExtra("intent_extra_human_object_type", 0);
            mFragment.startActivity(intent);
        }
    }

    /**
     * Replaces the fragment's person with the fetched one and reruns only the person-dependent
     * part; the name, bio and images drawn by setHumanrelatedInfo are not redrawn.
     */
    public void handleOnPersonEvent(ApiEvent.PersonEvent event) {
        mFragment.mPersonObject = event.getResult();
        setInfoNeedPersonData();
    }

    public void handleOnHarvestEvent(ApiEvent.HarvestPetEvent event) {
        // Only events carrying this fragment's page id are handled; others are ignored.
        if (event.getPageId() == mFragment.getPageId()) {
            if (!event.hasError()) {
                Utility.refreshVault(mFragment.getActivity());
            } else {
                // The name view serves as the anchor for the error toast.
                Utility.toastStatus(mNameView, event.getError());
            }
        }
    }

    public void handleOnAvatarSetEvent(ApiEvent.SetAvatarImageEvent event) {
        // Only on one's own profile: on success the me object from the user manager replaces
        // mPersonObject before the avatar is redrawn from it.
        if (mFragment.getBasicPersonNoMatterWhat().is_you) {
            if (!event.hasError()) {
                mFragment.mPersonObject = CoreServices.getUserManager().getMeObject();
                Utility.setImageFromUrlWithSizeLimit(mAvatarView, mFragment.mPersonObject.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), mFragment.mPersonObject.getTheme(), Constants.BiggerAvatarSize);
            } else {
                Utility.toastStatus(mNameView, event.getError());
            }
        }
    }

    public void handleUploadImageEvent(ApiEvent.UploadImageEvent event) {
        if (mFragment.getBasicPersonNoMatterWhat().is_you) {
            if (!event.hasError()) {
                // The result tells which image was uploaded.
                int type = event.getResult();
                mFragment.mPersonObject = CoreServices.getUserManager().getMeObject();
                // type 1 is the avatar, anything else the cover image
                if (type == 1) {
                    Utility.setImageFromUrlWithSizeLimit(mAvatarView, mFragment.mPersonObject.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), mFragment.mPersonObject.getTheme(), Constants.BiggerAvatarSize);
                } else {
                    // The cover is reloaded at NORMAL size here, while setHumanrelatedInfo loads
                    // it at BIGGER.
                    Utility.setImageFromUrl(mBgView, mFragment.mPersonObject.getCoverImgUrlWithSize(Constants.ImageSizeType.NORMAL), mFragment.mPersonObject.getTheme());
                }
            } else {
                Utility.toastStatus(mNameView, event.getError());
            }
        }
    }

    public void handleOnTwitterImportEvent(ApiEvent.ImportTwitterEvent event) {
        if (mFragment.getBasicPersonNoMatterWhat().is_you) {
            if (!event.hasError()) {
                AmplitudeManager.logEvent("Passive - Import Twitter Successful");
                mFragment.mPersonObject = CoreServices.getUserManager().getMeObject();
                // The wall list helper may not exist yet; when it does, its adapter is resynced
                // with the imported data.
                if (mFragment.mWallListHelper != null) {
                    mFragment.mWallListHelper.mListAdapter.importAndSyncWithTwitter();
                }
            } else {
                AmplitudeManager.logEvent("Passive - Import Twitter Failed");
                Utility.toastStatus(mNameView, event.getError());
            }

        }
    }

    /**
     * The header colours were already previewed by changeThemeColor during selection, so on
     * success only mPersonObject and the wall list's adapter are refreshed.
     */
    public void handleOnChangeThemeEvent(ApiEvent.ChangeThemeEvent event) {
        if (mFragment.getBasicPersonNoMatterWhat().is_you) {
            if (!event.hasError()) {
                AmplitudeManager.logEvent("Passive - Edit Theme Successful");
                mFragment.mPersonObject = CoreServices.getUserManager().getMeObject();
                if (mFragment.mWallListHelper != null) {
                    mFragment.mWallListHelper.mListAdapter.changeThemeColor();
                }
            } else {
                AmplitudeManager.logEvent("Passive - Edit Theme Failed");
                Utility.toastStatus(mNameView, event.getError());
            }
        }
    }

    /**
     * Change Theme color
     */
    private void changeThemeColor(int theme) {
        BasePerson bp = mFragment.getBasicPersonNoMatterWhat();
        if (mFragment.getActivity() instanceof ProfileActivity) {
            ((ProfileActivity) mFragment.getActivity()).changeToolbarThemeColor(theme);
        } else {
            ((TabActivity) mFragment.getActivity()).changeTablayoutThemeColor(theme);
        }
        if (bp.getCoverImgUrlWithSize(Constants.ImageSizeType.BIGGER) == null) {
            Utility.setImageFromUrl(mBgView, null, theme);
        }
        mBirdView.setBackgroundColor(Utility.getThemeColor(theme));
        mSettingImg.setBackgroundColor(Utility.getThemeColor(theme));
        mPostStatusLayout.setBackgroundColor(Utility.getThemeColor(theme));
    }

    /**
     * Show settings dialogs
     */
    private void showMeSettingsDialogs() {
        // The items come from settings_options_array, and the switch below depends on its order.
        new MaterialDialog.Builder(mFragment.getContext())
                .title("Options")
                .titleColor(Utility.getThemeColor(CoreServices.getUserManager().getMeObject().getTheme()))
                .adapter(new ButtonItemAdapter(mFragment.getContext(), R.array.settings_options_array, Utility.getThemeColor(CoreServices.getUserManager().getMeObject().getTheme())), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Index follows the array order: 0 opens the theme picker, 1 imports from
                        // Twitter for this page, 2 shows help, 3 shows feedback, 4 ends the
                        // session. Case 3 dismisses after opening feedback and case 4 does not
                        // dismiss the dialog itself.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                AmplitudeManager.logEvent("Profile - Change Name Tapped");
                                showChangeThemeDialog();
                                break;
                            case 1:
                                int pageId = mFragment.getPageId();
                                dialog.dismiss();
                                CoreServices.getUserManager().fetchImportTwitter(pageId);
                                break;
                            case 2:
                                dialog.dismiss();
                                HelpshiftManager.showHelp(mFragment.getActivity());
                                break;
                            case 3:
                                HelpshiftManager.showFeedback(mFragment.getActivity());
                                dialog.dismiss();
                                break;
                            case 4:
                                // Logout
                                SessionManager.handleInvalidSession();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Show change theme dialog
     */
    private void showChangeThemeDialog() {
        // The dialog is built before it is shown so its custom view exists for wiring the
        // swatches. Change sends mThemeChoice to the server; Cancel reapplies the saved theme of
        // the me object, undoing previews made by taps.
        final UserManager userManager = CoreServices.getUserManager();
        MaterialDialog dialog = new MaterialDialog.Builder(mFragment.getActivity())
                .title(R.string.dialog_edit_theme_title)
                .customView(R.layout.item_theme_view, true)
                .negativeText(R.string.cancel)
                .positiveText(R.string.change)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        userManager.fetchChangeTheme(mThemeChoice);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        changeThemeColor(userManager.getMeObject().getTheme());
                    }
                })
                .build();
        final View rootView = dialog.getCustomView();
        setupThemeViewArray(rootView);
        dialog.show();
    }

    /**
     * Collects the twelve swatches in order so list index i pairs with colors[i], which needs
     * theme_colors_array to hold at least twelve entries. Marks the current theme's swatch as
     * checked and makes each tap record its index.
     */
    private void setupThemeViewArray(View rootView) {
        View v0 = rootView.findViewById(R.id.theme0);
        View v1 = rootView.findViewById(R.id.theme1);
        View v2 = rootView.findViewById(R.id.theme2);
        View v3 = rootView.findViewById(R.id.theme3);
        View v4 = rootView.findViewById(R.id.theme4);
        View v5 = rootView.findViewById(R.id.theme5);
        View v6 = rootView.findViewById(R.id.theme6);
        View v7 = rootView.findViewById(R.id.theme7);
        View v8 = rootView.findViewById(R.id.theme8);
        View v9 = rootView.findViewById(R.id.theme9);
        View v10 = rootView.findViewById(R.id.theme10);
        View v11 = rootView.findViewById(R.id.theme11);
        mThemeColorViewList.clear();
        mThemeColorViewList.add(v0);
        mThemeColorViewList.add(v1);
        mThemeColorViewList.add(v2);
        mThemeColorViewList.add(v3);
        mThemeColorViewList.add(v4);
        mThemeColorViewList.add(v5);
        mThemeColorViewList.add(v6);
        mThemeColorViewList.add(v7);
        mThemeColorViewList.add(v8);
        mThemeColorViewList.add(v9);
        mThemeColorViewList.add(v10);
        mThemeColorViewList.add(v11);

        int[] colors = CoreServices.getApplicationContext().getResources().getIntArray(R.array.theme_colors_array);
        int currentTheme = CoreServices.getUserManager().getMeObject().getTheme();
        for (int i = 0; i < mThemeColorViewList.size(); i++) {
            View v = mThemeColorViewList.get(i);
            // Copied into finals so the click listener below can capture them per iteration.
            final int colorInt = colors[i];
            final int viewPosition = i;
            ImageView backgroundColor = (ImageView) v.findViewById(R.id.theme_color);
            ColorDrawable drawableColor = new ColorDrawable(colorInt);
            backgroundColor.setImageDrawable(drawableColor);
            // Only the current swatch's check is made visible here; the others keep the layout's
            // visibility until a tap runs handleClick.
            if (currentTheme == i) {
                v.findViewById(R.id.theme_check_img).setVisibility(View.VISIBLE);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview runs first and the choice is stored after, so Change sends the
                    // last tapped index.
                    handleClick(viewPosition);
                    mThemeChoice = viewPosition;
                }
            });
        }
    }

    /**
     * Shows the check on the tapped swatch only and hides it on the rest, then previews the theme.
     * Example: tapping the fourth swatch gives position 3, so checks 0 to 2 and 4 to 11 are hidden
     * and changeThemeColor(3) runs.
     */
    private void handleClick(int position) {
        for (int i = 0; i < mThemeColorViewList.size(); i++) {
            ImageView checkImg = (ImageView) mThemeColorViewList.get(i).findViewById(R.id.theme_check_img);
            if (i != position) {
                checkImg.setVisibility(View.INVISIBLE);
            } else {
                checkImg.setVisibility(View.VISIBLE);
            }
        }
        changeThemeColor(position);
    }

    /**
     * Sends the image id extra of the result to the user manager as the avatar image to set.
     */
    private void handleAvatarDelete(Intent result) {
        CoreServices.getUserManager().fetchSetAvatarImage(result.getStringExtra("intent_extra_image_id"));
    }

    /**
     * A delete result sets the avatar through the server; any other result redraws the avatar from
     * the me object, but only on one's own profile.
     */
    public void handlePhotoBrowse(int resultCode, Intent result) {
        if (resultCode == Constants.AVATAR_DELETE_RESULT_CODE) {
            handleAvatarDelete(result);
        } else if (mFragment.getBasicPersonNoMatterWhat().is_you) {
            mFragment.mPersonObject = CoreServices.getUserManager().getMeObject();
            Utility.setImageFromUrlWithSizeLimit(mAvatarView, mFragment.mPersonObject.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), mFragment.mPersonObject.getTheme(), Constants.BiggerAvatarSize);
        }
    }

    /**
     * Redraws the header from a full Person when its block state matters. For a blocked person the
     * bio view is shown even if the bio is null or empty; otherwise it is shown only when
     * non-empty and hidden else. mIsBlock is set last, and the price button reads it on its next
     * tap.
     */
    public void setUIBlockStatus(Person p) {

        mAvatarView.setBackgroundColor(Utility.getThemeColor(p.getTheme()));
        mBirdView.setBackgroundColor(Utility.getThemeColor(p.getTheme()));

        mNameView.setText(p.getTwitterName());

        Utility.setImageFromUrlWithSizeLimit(mAvatarView, p.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER), p.getTheme(), Constants.BiggerAvatarSize);
        Utility.setImageFromUrl(mBgView, p.getCoverImgUrlWithSize(Constants.ImageSizeType.BIGGER), p.getTheme());

        if (p.you_blocked) {
            mBioView.setVisibility(View.VISIBLE);
            mBioView.setText(p.twitter_bio);
        } else {
            if (p.twitter_bio != null && p.twitter_bio.length() > 0) {
                mBioView.setText(p.twitter_bio);
                mBioView.setVisibility(View.VISIBLE);
            } else {
                mBioView.setVisibility(View.GONE);
            }
        }
        mIsBlock = p.you_blocked;
    }

    /**
     * Detaches any earlier heartbeat first so two never update the price view, then attaches a new
     * one for the basic person current at resume time.
     */
    public void handleOnResume() {
        if(mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }
        mHeartbeat = new Heartbeat();
        mHeartbeat.attachHeartbeatSingleView(mPriceView, mFragment.getBasicPersonNoMatterWhat());
    }

    /**
     * Pairs with handleOnResume and leaves mHeartbeat null, so a second call does nothing.
     */
    public void handleOnPause() {
        if(mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }
    }
}
