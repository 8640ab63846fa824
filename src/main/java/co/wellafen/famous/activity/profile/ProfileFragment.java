/*
 * Shows one person's profile and hands most of the work to helper objects. prepareData takes the
 * person from a hosting ProfileActivity, or else the user manager's own-user object, and setupUI
 * then builds the helpers. The wall and leaderboard helpers need a full Person, so they are built
 * either at setup or later in handleOnPersonEvent. Lifecycle calls and Otto bus events are passed
 * on to the helpers, and most list events are dropped unless their page id matches this
 * fragment's. Pet ids deleted on other screens are saved from activity results and handed to the
 * lists on the next resume.
 */
package co.wellafen.famous.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.profile.helper.FavesListHelper;
import co.wellafen.famous.activity.profile.helper.ImageHelper;
import co.wellafen.famous.activity.profile.helper.LeaderBoardListHelper;
import co.wellafen.famous.activity.profile.helper.ProfileUIHelper;
import co.wellafen.famous.activity.profile.helper.RecentBumpedFavesListHelper;
import co.wellafen.famous.activity.profile.helper.WallListHelper;
import co.wellafen.famous.activity.profile.helper.WallPostHelper;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

public class ProfileFragment extends BaseFragment {

  public static final int BRAG_TWEET_REQUEST_CODE = 203;
  protected View mRootView;
  /**
   * The name field
   */
  protected TextView mNameView;
  /**
   * Full person record; may be null when the host activity holds only a BasePerson. It is replaced
   * after a fave result and on every own-profile refresh.
   */
  public Person mPersonObject;
  /**
   * Will be used if mPersonObject is null.
   */
  protected BasePerson mBasePersonObject;
  private WallPostHelper mWallPostHelper;
  public FavesListHelper mFavesListHelper;
  public LeaderBoardListHelper mLeaderBoardListHelper;
  /**
   * Built only when the shown person is the user (is_you), so every use below checks for null.
   */
  private RecentBumpedFavesListHelper mRecentStolenPetsListHelper = null;
  /**
   * Stays null until a full Person is known; wallAndLeaderBoardWork creates it together with
   * mLeaderBoardListHelper.
   */
  public WallListHelper mWallListHelper;
  public ProfileUIHelper mProfileUIHelper;
  /**
   * Set in onActivityResult and read once by the next onResume, which then clears them so a
   * deletion is not applied twice.
   */
  public String mDeletedPetId, mDeletedStolenPetId;
  public ImageHelper mImageHelper;
  private UserManager mUserManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_profile, null);
    // Tags requests with this fragment's hashCode; the page-id checks in the event handlers below
    // use it to ignore results meant for other open profile pages.
    setPageId(hashCode());
    // prepareData must run first because setupUI reads the person fields it fills.
    prepareData();
    setupUI();

    return mRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    /*
      Refresh me if I am the profile holder's person
     */
    if (getBasicPersonNoMatterWhat().id.equals(mUserManager.getMeObject().id)) {
      if (mUserManager.getNotificationComing()) {
        mUserManager.fetchMe(getPageId());
        return;
      } else if (!mUserManager.isSameAsMeObject(mPersonObject)) {
        refreshMeUIWithNewData();
        return;

      }
    }
    mProfileUIHelper.handleOnResume();
    mFavesListHelper.handleOnResume(mDeletedPetId);
    mDeletedPetId = null;

    // The helpers checked for null here exist only for one's own profile or once a full person is
    // loaded.
    if (mRecentStolenPetsListHelper != null) {
      mRecentStolenPetsListHelper.handleOnResume(mDeletedStolenPetId);
      mDeletedStolenPetId = null;
    }

    if (mWallListHelper != null)
      mWallListHelper.handleOnResume();

    if (mLeaderBoardListHelper != null)
      mLeaderBoardListHelper.handleOnResume();

  }

  @Override
  public void onPause() {
    super.onPause();
    mProfileUIHelper.handleOnPause();
    mFavesListHelper.handleOnPause();
    if (mRecentStolenPetsListHelper != null) {
      mRecentStolenPetsListHelper.handleOnPause();
    }
    if (mLeaderBoardListHelper != null) {
      mLeaderBoardListHelper.handleOnPause();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mFavesListHelper.handleDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Picks the handler by request code, then by result code. For example, a PROFILE_REQUEST_CODE
    // result with PROFILE_DELETE_RESULT_CODE stores the pet id, which the next onResume passes to
    // the faves list.
    if (requestCode == Constants.PROFILE_REQUEST_CODE
            && resultCode == Constants.PROFILE_DELETE_RESULT_CODE) {
      mDeletedPetId = result.getStringExtra("intent_extra_pet_id");
    } else if (requestCode == Constants.FAVE_REQUEST_CODE) {
      if (resultCode == Constants.FAVE_OK_RESULT_CODE) {
        // The fave result comes from ActivityDataStorage, not from the intent, and the cast
        // expects a FaveEvent to be stored there.
        ApiEvent.FaveEvent ev = (ApiEvent.FaveEvent) ActivityDataStorage.getData();
        mPersonObject = ev.getResult().person;
        mProfileUIHelper.setHumanrelatedInfo();
        mLeaderBoardListHelper.setProfilePerson(mPersonObject);
      } else if (resultCode == Constants.PURCHASE_OTHER_PET_LIST_OK_RESULT_CODE) {
        mDeletedPetId = result.getStringExtra("intent_extra_pet_id");
      } else if (resultCode == Constants.PURCHASE_STOLEN_PET_OK_RESULT_CODE) {
        mDeletedStolenPetId = result.getStringExtra("intent_extra_pet_id");
      }

    } else if (requestCode == Constants.PHOTOS_REQUEST_CODE) {
      mProfileUIHelper.handlePhotoBrowse(resultCode, result);
    } else if (requestCode == Crop.REQUEST_CROP
            && resultCode == Activity.RESULT_OK) {
      mWallPostHelper.handleActivityResult(requestCode, resultCode, result);
    } else if (requestCode == ImageHelper.TAKE_PHOTO_REQUEST_CODE) {
      // The first argument picks which image slot the result fills.
      mImageHelper.handleImage(ImageHelper.OPTION_TAKE_PHOTO, requestCode, result);
    }
    else if (requestCode == ImageHelper.GALLERY_REQUEST_CODE) {
      mImageHelper.handleImage(ImageHelper.OPTION_CHOOSE_FROM_GALLERY, requestCode, result);
    }
  }

  private void prepareData() {
    mUserManager = CoreServices.getUserManager();
    // Another profile opened in a ProfileActivity uses the activity's objects; any other host
    // shows the user's own profile.
    if (getActivity() instanceof ProfileActivity) {
      ProfileActivity activity = (ProfileActivity) getActivity();
      mPersonObject = activity.mPersonObject;
      mBasePersonObject = activity.mBasePersonObject;
    } else {
      mPersonObject = mUserManager.getMeObject();
    }
  }

  /**
   * Returns the full person when present, else the basic one. Callers read .id and .is_you
   * straight away, so one of the two must be set.
   */
  public BasePerson getBasicPersonNoMatterWhat() {
    return mPersonObject != null ? mPersonObject : mBasePersonObject;
  }

  /**
   * mPersonObject or mBasePersonObject must be set before calling this.
   */
  protected void setupUI() {
    mImageHelper = new ImageHelper(this);
    mFavesListHelper = new FavesListHelper(this, mRootView, getBasicPersonNoMatterWhat());
    // is_you decides which sections show. Other people's profiles hide the stolen-pets list and
    // the post-status area, and mRecentStolenPetsListHelper stays null.
    if (getBasicPersonNoMatterWhat().is_you) {
      mRecentStolenPetsListHelper = new RecentBumpedFavesListHelper(this, mRootView, getBasicPersonNoMatterWhat());
    } else {
      mRootView.findViewById(R.id.layout_stolen_pets).setVisibility(View.GONE);
      mRootView.findViewById(R.id.post_status_layout).setVisibility(View.GONE);
    }
    // Wall and leaderboard need the full person object
    if (mPersonObject != null) wallAndLeaderBoardWork(false);
    mProfileUIHelper = new ProfileUIHelper(this, mRootView);
    mWallPostHelper = new WallPostHelper(this, mRootView);
  }

  /**
   * When built after a PersonEvent, this fragment's onResume has usually passed already, so
   * isFromEvent true starts both helpers here directly.
   */
  private void wallAndLeaderBoardWork(boolean isFromEvent) {
    mWallListHelper = new WallListHelper(this, mRootView, mPersonObject);
    mLeaderBoardListHelper = new LeaderBoardListHelper(this, mRootView, mPersonObject);
    coordinateWallAndLeaderBoard();
    if (isFromEvent) {
      mWallListHelper.handleOnResume();
      mLeaderBoardListHelper.handleOnResume();
    }
  }

  /**
   * Switches between the leaderboard and the wall. A tap on the tab already shown only logs the
   * analytics event. Both buttons get bold again after each text-appearance change so they keep
   * the same weight.
   */
  private void coordinateWallAndLeaderBoard() {
    final TextView topBtn = (TextView) mRootView.findViewById(R.id.btn_top);
    final TextView wallBtn = (TextView) mRootView.findViewById(R.id.btn_wall);
    final View topFanLayout = mRootView.findViewById(R.id.layout_topfans);
    final View wallLayout = mRootView.findViewById(R.id.layout_wall);
    topBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AmplitudeManager.logEvent("Profile - Leaderboard Tapped");
        if (topFanLayout.getVisibility() != View.VISIBLE) {
          topFanLayout.setVisibility(View.VISIBLE);
          wallLayout.setVisibility(View.GONE);
          topBtn.setTextAppearance(getActivity(), R.style.TextSmall_DarkGray);
          topBtn.setBackgroundColor(getResources().getColor(R.color.white));
          wallBtn.setTextAppearance(getActivity(), R.style.TextSmall_Gray);
          wallBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
          topBtn.setTypeface(topBtn.getTypeface(), Typeface.BOLD);
          wallBtn.setTypeface(wallBtn.getTypeface(), Typeface.BOLD);
        }
      }
    });

    wallBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AmplitudeManager.logEvent("Profile - Wall Tapped");
        if (wallLayout.getVisibility() != View.VISIBLE) {
          wallLayout.setVisibility(View.VISIBLE);
          topFanLayout.setVisibility(View.GONE);
          wallBtn.setTextAppearance(getActivity(), R.style.TextSmall_DarkGray);
          wallBtn.setBackgroundColor(getResources().getColor(R.color.white));
          topBtn.setTextAppearance(getActivity(), R.style.TextSmall_Gray);
          topBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
          topBtn.setTypeface(topBtn.getTypeface(), Typeface.BOLD);
          wallBtn.setTypeface(wallBtn.getTypeface(), Typeface.BOLD);
        }
      }
    });
  }

  /**
   * Not a bus subscriber; it is called from outside when the full person arrives. Each call builds
   * new wall and leaderboard helpers and rebinds the tab buttons.
   */
  public void handleOnPersonEvent(ApiEvent.PersonEvent event) {
    mProfileUIHelper.handleOnPersonEvent(event);
    wallAndLeaderBoardWork(true);
  }

  /**
   * Called upon on resuming and receiving a successful MeEvent.
   * <p>
   * Reloads the me object and refreshes the profile header and lists.
   */
  private void refreshMeUIWithNewData() {
    // A ProfileActivity host has its stored person updated only when isMeProfile is true.
    if (getActivity() instanceof ProfileActivity) {
      ProfileActivity activity = (ProfileActivity) getActivity();
      if (activity.isMeProfile()) {
        activity.mPersonObject = mUserManager.getMeObject();
        mPersonObject = activity.mPersonObject;
      }
    } else {
      mPersonObject = mUserManager.getMeObject();
    }
    mPersonObject = mUserManager.getMeObject();
    mProfileUIHelper.setHumanrelatedInfo();
    // Refresh Vault
    Utility.refreshVault(getActivity());

    // Refresh pets
    mFavesListHelper.handleOnResume(null);
    if (mRecentStolenPetsListHelper != null) {
      mRecentStolenPetsListHelper.handleOnResume(null);
    }
    if (mWallListHelper != null)
      mWallListHelper.handleOnResume();
    if (mLeaderBoardListHelper != null)
      mLeaderBoardListHelper.handleOnResume();
  }

  @Subscribe
  public void onPetsInitEvent(ApiEvent.GetPetsInitEvent event) {
    // Pet list events carry no page-id check here; the faves helper receives every one.
    mFavesListHelper.handleOnPetsInitEvent(event);
  }

  @Subscribe
  public void onPetsMoreEvent(ApiEvent.GetPetsMoreEvent event) {
    mFavesListHelper.handleOnPetsMoreEvent(event);
  }

  @Subscribe
  public void onGetRecentStolenPetsEvent(ApiEvent.GetRecentStolenPetsEvent event) {
    // Only own profiles have this helper; on other profiles the event is dropped.
    if (mRecentStolenPetsListHelper != null)
      mRecentStolenPetsListHelper.handleGetRecentStolenPetsEvent(event);
  }

  /**
   * Passes a harvest result to the profile header and the faves list.
   */
  @Subscribe
  public void onHarvestEvent(ApiEvent.HarvestPetEvent event) {
    mProfileUIHelper.handleOnHarvestEvent(event);
    mFavesListHelper.handleOnHarvestEvent(event);
  }

  @Subscribe
  public void onAvatarSetEvent(ApiEvent.SetAvatarImageEvent event) {
    mProfileUIHelper.handleOnAvatarSetEvent(event);
  }

  @Subscribe
  public void UploadImageEvent(ApiEvent.UploadImageEvent event) {
    mProfileUIHelper.handleUploadImageEvent(event);
  }

  @Subscribe
  public void onChangeThemeEvent(ApiEvent.ChangeThemeEvent event) {
    mProfileUIHelper.handleOnChangeThemeEvent(event);

  }

  @Subscribe
  public void onImportTwitterEvent(ApiEvent.ImportTwitterEvent event) {
    Logging.log("onImportTwitterEvent");
    mProfileUIHelper.handleOnTwitterImportEvent(event);
  }

  @Subscribe
  public void PostOnWallEvent(ApiEvent.PostOnWallEvent event) {
    // Ignores wall posts that carry another page's id.
    if (event.getPageId() == getPageId())
      mWallListHelper.handlePostOnWallEvent(event);
  }

  // Wall events
  @Subscribe
  public void onWallInitEvent(ApiEvent.WallInitEvent event) {
    if (event.getPageId() == getPageId())
      mWallListHelper.handleOnWallInitEvent(event);
  }

  @Subscribe
  public void onWallMoreEvent(ApiEvent.WallMoreEvent event) {
    if (event.getPageId() == getPageId())
      mWallListHelper.handleOnWallMoreEvent(event);
  }

  @Subscribe
  public void onWallPostDeleteEvent(ApiEvent.PostDeleteEvent event) {
    if (event.getPageId() == getPageId())
      mWallListHelper.handleOnWallPostDeleteEvent(event);
  }

  // End wall events
  // Leader board events
  @Subscribe
  public void onLeaderInitEvent(ApiEvent.PersonLeaderBoardInitEvent event) {
    if (event.getPageId() == getPageId())
      mLeaderBoardListHelper.handleOnLeaderInitEvent(event);
  }

  @Subscribe
  public void onLeaderMoreEvent(ApiEvent.PersonLeaderBoardMoreEvent event) {
    if (event.getPageId() == getPageId())
      mLeaderBoardListHelper.handleOnLeaderMoreEvent(event);
  }

  @Subscribe
  public void onLeaderHeartbeatEvent(ApiEvent.LeaderboardHeartBeatEvent event) {
    // The heartbeat has no page-id check but may arrive before a full person exists, so it is
    // skipped while the helper is null.
    if (mLeaderBoardListHelper != null)
      mLeaderBoardListHelper.handleOnLeaderHeartbeatEvent(event);
  }

  @Subscribe
  public void onNotificationEvent(ApiEvent.NotificationEvent event) {
    // A notification on one's own profile triggers a reload of the me object, tagged with this
    // page id, which onMeEvent then handles.
    if (getBasicPersonNoMatterWhat().id.equals(mUserManager.getMeObject().id)) {
      mUserManager.fetchMe(getPageId());
    }
  }

  @Subscribe
  public void onMeEvent(ApiEvent.MeEvent event) {
    // On success the UI is refreshed and the pending-notification flag is cleared, so the next
    // onResume does not fetch again. On failure the error is shown as a toast and the flag stays
    // set.
    if (event.getPageId() == getPageId()) {
      if (!event.hasError()) {
        refreshMeUIWithNewData();
        mUserManager.setNotificationComing(false);
      } else {
        Utility.toastStatus(mRootView, event.getError());
      }
    }
  }

}
