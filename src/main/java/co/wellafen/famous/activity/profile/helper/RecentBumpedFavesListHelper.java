/*
 * Drives a horizontal person list on the profile screen, fed from the user manager's cached recent
 * bumped faves. The constructor finds the views and builds the adapter. On resume the list is
 * either refilled from the cache, or cleared and shown with a progress row while a fetch keyed to
 * the fragment's page id runs. The matching result event then fills the list and the count header.
 * A heartbeat is attached to the list while the screen is resumed and detached on pause.
 */
package co.wellafen.famous.activity.profile.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.extension.WrappingLinearLayoutManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Utility;

public class RecentBumpedFavesListHelper {
    public PersonListAdapter mListAdapter;
    public RecyclerView mList;
    protected TextView mPetsNumView;
    BasePerson mPerson;
    protected View mPetsLayout;
    private LinearLayoutManager mLayoutManager;
    ProfileFragment mFragment;
    protected boolean mUserScrolled = false;
    private UserManager mUserManager;
    Heartbeat mHeartbeat;

    View mRootView;
    protected TextView mPriceView;

    public RecentBumpedFavesListHelper(ProfileFragment fragment, View rootView,
                                       BasePerson who) {
        mFragment = fragment;
        mRootView = rootView;
        mPerson = who;
        mUserManager = CoreServices.getUserManager();

        init();
    }

    /**
     * A non-null id only removes that one entry locally (and recounts the title) and skips the
     * refresh, so the rest of the list stays as loaded.
     */
    public void handleOnResume(String deletedStolenPetId) {
        if (deletedStolenPetId != null) {
            mListAdapter.removeOnePetInProfileView(deletedStolenPetId);
            updateTitle();
        }
        else {
            refreshPets();
        }

        // Any earlier heartbeat is detached before a new one is attached, so two resumes without a
        // pause still leave only one heartbeat on the list.
        if (mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }

        mHeartbeat = new Heartbeat();
        mHeartbeat.attachHeartbeat(mList);
    }

    public void handleOnPause() {
        if (mHeartbeat != null) {
            mHeartbeat.detachHeartbeat();
            mHeartbeat = null;
        }
    }

    public void refreshPets() {
        // The cache is reused only when it is neither expired nor empty, so an empty list is
        // fetched again even if it has not expired. On the fetch path the title is left alone
        // until the result event arrives.
        if (mUserManager.isRecentStolenPetsExpired() || mUserManager.getRecentBumpedFaves().size() == 0) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            //fetch data
            mUserManager.fetchRecentBumpedFaves(mFragment.getPageId());

        } else {
            mListAdapter.loadInitDataToDisplayableItems();
            updateTitle();
        }
    }

    private void updateTitle() {
        int num = mListAdapter.getItemCount();
        // With no items the whole section is hidden instead of showing a zero count; with 3 items
        // the label reads "3 TODAY".
        if (num == 0) {
            mPetsLayout.setVisibility(View.GONE);
        } else {
            mPetsLayout.setVisibility(View.VISIBLE);
            mPetsNumView.setText(mListAdapter.getItemCount() + " TODAY");
        }
    }

    public void handleGetRecentStolenPetsEvent(ApiEvent.GetRecentStolenPetsEvent event) {
        // Events carrying another page id are ignored entirely, including clearing their progress
        // row, so only this fragment's own fetch updates the list.
        if (event.getPageId() == mFragment.getPageId()) {
            mListAdapter.disableProgress();
            if (!event.hasError()) {
                mListAdapter.loadInitDataToDisplayableItems();
                updateTitle();
            } else {
                // The price view serves here only as the view passed to the toast helper.
                Utility.toastStatus(mPriceView, "recent stolen pets call failed");
            }
        }
    }

    private void init() {
        mPriceView = (TextView) mRootView.findViewById(R.id.price);

        mList = (RecyclerView) mRootView.findViewById(R.id.stolen_list);
        // Items run left to right, not reversed.
        mLayoutManager = new WrappingLinearLayoutManager(CoreServices.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mList.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator animator = mList.getItemAnimator();
        // Change animations are switched off only when the animator is a SimpleItemAnimator; any
        // other animator is left as it is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Adds a spacing of 20 around the list items.
        BasePaginateRecycleViewHelper.SpacesItemDecoration gridItemDecoration =
                new BasePaginateRecycleViewHelper.SpacesItemDecoration(20);
        mList.addItemDecoration(gridItemDecoration);

        mListAdapter = new PersonListAdapter(mFragment,
                mList, null, Constants.PersonStealSource.STOLEN_PET_LIST);

        mList.setAdapter(mListAdapter);

        mUserScrolled = false;
        mPetsLayout = mRootView.findViewById(R.id.layout_stolen_pets);
        mPetsNumView = (TextView)mRootView.findViewById(R.id.txt_stolen_pet_number);
    }
}
