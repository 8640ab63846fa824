/*
 * Shows the invite list for the 'invites/me' feed: onCreateView inflates the layout, takes a page
 * id from the instance hashCode, gets the matching paginated fetch call and hands it with the root
 * view to an InviteListHelper. Otto-subscribed handlers pass each friends-to-invite event (initial
 * load, more, since-id) and each invited-friend result on to that helper, and onResume lets the
 * helper refresh. A Twitter invite share result is logged and, on success, claims the invite bonus
 * through the user manager.
 */
package co.wellafen.famous.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.home.helper.InviteListHelper;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.calls.FetchFriendsToInvitePaginate;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.data.InvitesInvitedData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.FragmentDataStorage;
import co.wellafen.famous.utils.Logging;

import com.squareup.otto.Subscribe;

public class FriendsInviteFragment extends BaseFragment {

    /**
     * Static, so every instance shares one value, overwritten with the newest fragment's hashCode
     * in each onCreateView.
     */
    private static int mPageId;
    private View mRootView;
    private InviteListHelper mInviteListHelper;
    private FetchFriendsToInvitePaginate mPaginateCallInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home, null);
        // The same id goes to setPageId, to getInstance and to the call itself, so all three carry
        // one value.
        mPageId = hashCode();
        setPageId(mPageId);
        mPaginateCallInstance = FetchFriendsToInvitePaginate.getInstance(mPageId, "invites/me");
        mPaginateCallInstance.setPageId(mPageId);

        // Must follow the paginate call lookup, since the helper is built with that call.
        setupUI();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having built the helper, which the fragment lifecycle runs before
        // onResume.
        mInviteListHelper.handleOnResume();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void setupUI() {
        mInviteListHelper = new InviteListHelper(this, mRootView, mPaginateCallInstance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The Twitter invite share: success claims the bonus for the stored Twitter
        // id, any other result counts as a cancel.
        if (requestCode == Constants.TWEET_INVITE_REQUEST_CODE && resultCode == FragmentActivity.RESULT_OK) {
            AmplitudeManager.logEvent("Invite - Invited Bonus Claim");
            AmplitudeManager.logEvent("Invite - Invite Twitter Share Success");
            CoreServices.getUserManager().fetchInviteFriendInvited(FragmentDataStorage.getRecentlyInvitedTwitterId());
        }else if(requestCode == Constants.TWEET_INVITE_REQUEST_CODE){
            AmplitudeManager.logEvent("Invite - Invite Twitter Share Cancel");
        }
    }

    @Subscribe
    public void onPeopleToInviteInitEvent(ApiEvent.FriendsToInviteInitEvent event) {
        mInviteListHelper.handleFriendsToInviteInitEvent(event);
    }

    @Subscribe
    public void onInvitesInvitedEvent(ApiEvent.InviteFriendInvitedEvent event) {
        Logging.log("Invites/invited event - update one post");
        // The result is cast to InvitesInvitedData, so any other type throws ClassCastException;
        // only its invited entry reaches the helper.
        InviteTwitterData data = ((InvitesInvitedData) event.getResult()).invited;
        mInviteListHelper.handleInvitesInvitedEvent(data);
    }

    @Subscribe
    public void onPeopleToInviteMoreEvent(ApiEvent.FriendsToInviteMoreEvent event) {
        mInviteListHelper.handleFriendsToInviteMoreEvent(event);
    }

    @Subscribe
    public void onPeopleToInviteSinceIdEvent(ApiEvent.FriendsToInviteSinceIdEvent event) {
        mInviteListHelper.handleFriendsToInviteSinceIdEvent(event);
    }
}
