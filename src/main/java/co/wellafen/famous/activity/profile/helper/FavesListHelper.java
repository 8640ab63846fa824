/*
 * Drives the paginated list of a person's faves on a profile page, plus the count header above it.
 * The constructor takes the paginate call from FavesPaginateStore, keyed by the person's id and
 * the fragment's page id, and shares it with the adapter; handleDestroy removes that same entry.
 * The owning fragment forwards its lifecycle and API events here. Resume either renders cached
 * data or starts a fresh query, the init and more events fill the adapter, and pause detaches the
 * heartbeat that resume attached. Events carrying another page id are ignored, except harvest
 * events, which trigger a reload.
 */
package co.wellafen.famous.activity.profile.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.network.calls.FavesPaginateStore;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Utility;

public class FavesListHelper extends BasePaginateRecycleViewHelper {

    ProfileFragment mFragment;
    BasePerson mPerson;
    Heartbeat mHeartbeat;
    public PersonListAdapter mListAdapter;

    protected View mPetsLayout;
    protected TextView mPetsNumView;
    protected TextView mPriceView;

    public FavesListHelper(ProfileFragment fragment, View rootView, BasePerson who) {
        mFragment = fragment;
        mPerson = who;

        mPaginateCallInstance = FavesPaginateStore.getUserPetsPaginateCall(who.id, mFragment.getPageId());
        mList = (RecyclerView) rootView.findViewById(R.id.list);
        mListAdapter = new PersonListAdapter(mFragment, mList, mPaginateCallInstance, Constants.PersonStealSource.OTHER_PERSON_PET_LIST);
        mList.setAdapter(mListAdapter);

        setupHelper(2);

        mPriceView = (TextView) rootView.findViewById(R.id.price);
        mPetsLayout = rootView.findViewById(R.id.layout_pets);
        mPetsNumView = (TextView) rootView.findViewById(R.id.txt_pet_number);
        // The pets header takes a light tint of the shown person's theme color.
        mPetsLayout.setBackgroundColor(Utility.getLightThemeColor(mPerson.getTheme()));

    }

    /**
     * A non-null id removes just that row from the adapter instead of reloading the whole list;
     * null goes through refreshPets. Any earlier heartbeat is detached before a new one is
     * attached, so at most one is bound to the list.
     */
    public void handleOnResume(String deletedPetId) {
        if (deletedPetId != null) {
            mListAdapter.removeOnePetInProfileView(deletedPetId);
        } else {
            refreshPets();
        }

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

    public void handleDestroy() {
        // Removes the store entry under the same person id and page id used in the constructor, so
        // a later lookup for this page gets a new call.
        FavesPaginateStore.removeItem(mPerson.id, mFragment.getPageId());
    }

    public void refreshPets() {
        // A fresh query runs only when the cached data has expired or holds no items; otherwise
        // the cached pages are shown and the header is updated at once. In the query case the
        // adapter is cleared and shows progress until handleOnPetsInitEvent arrives.
        if (mPaginateCallInstance.isDataExpired() || mPaginateCallInstance.getData().size() == 0) {
            mListAdapter.clear();
            mListAdapter.enableProgress();
            prepareInitCall();
            mPaginateCallInstance.initQuery();
        } else {
            mListAdapter.loadInitDataToDisplayableItems();
            updateTitle();
        }

    }

    private void updateTitle() {
        int num =  mListAdapter.getItemCount();
        // With no items the whole header is hidden rather than showing a zero count.
        if( num == 0 ) {
            mPetsLayout.setVisibility(View.GONE);
        } else {
            mPetsLayout.setVisibility(View.VISIBLE);
            mPetsNumView.setText(String.valueOf(mListAdapter.getItemCount()));
        }
    }

    public void handleOnPetsInitEvent(ApiEvent.GetPetsInitEvent event) {
        // Events from other pages that share the store are ignored by comparing page ids.
        if(event.getPageId() == mFragment.getPageId()) {
            mListAdapter.disableProgress();
            if (!event.hasError()) {
                mListAdapter.loadInitDataToDisplayableItems();
                updateTitle();
            } else {
                Utility.toastStatus(mPriceView, "fave init call failed");
            }
        }
    }

    public void handleOnPetsMoreEvent(ApiEvent.GetPetsMoreEvent event) {
        if(event.getPageId() == mFragment.getPageId()) {
            mListAdapter.disableProgress();
            if (!event.hasError()) {
                mListAdapter.addMoreDataToDisplayableItems();
            } else {
                Utility.toastStatus(mPriceView, "fave more call failed");
            }
            // Runs on success and on failure alike.
            moreCallDone();
        }
    }


    public void handleOnHarvestEvent(ApiEvent.HarvestPetEvent event) {
        // A harvest from another page expires the signed-in user's faves call, not this person's,
        // and then reloads. A harvest from this page refreshes the vault or shows the error.
        if(event.getPageId() != mFragment.getPageId()) {
            FavesPaginateStore.expirePersonFavesPaginateCall(CoreServices.getUserManager().getMeObject().id);
            refreshPets();
        } else {
            if (!event.hasError()) {
                Utility.refreshVault(mFragment.getActivity()); // update the vault money
            } else {
                Utility.toastStatus(mPriceView, event.getError());
            }
        }
    }
}
