/*
 * Hosts a nested tab host with a Friends and an Everyone tab, each a FriendsInviteFragment given
 * its invite URL in an 'inviteTabURL' argument. Tab labels take the user's theme color and tab
 * backgrounds the light theme color, with the current tab painted white. A tab-change listener
 * repaints the backgrounds, and onResume reloads the user object and repaints labels and
 * backgrounds so a theme change shows up. A Twitter invite share result is logged, and on success
 * the invite bonus is claimed for the stored Twitter id.
 */
package co.wellafen.famous.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.FragmentDataStorage;
import co.wellafen.famous.utils.Utility;

public class InviteFragment extends Fragment {

    private View mRootView;
    private FragmentTabHost mTabHost;
    //These have to match
    final String[] INVITE_TABS = { "Friends", "Everyone"};

    /**
     * Paired by index with INVITE_TABS, and the tab loop runs over INVITE_TABS.length, so this
     * array needs at least as many entries: tab 0 'Friends' gets '/invites/me' and tab 1
     * 'Everyone' gets '/invites/everyone'.
     */
    final String[] INVITE_TABS_URL = {"/invites/me", "/invites/everyone"};

    //Me User Data
    private Me mMeObject;
    private UserManager mUserManager;

    /**
     * Repaints backgrounds on every tab change, so the newly current tab turns white and the one
     * left behind takes the light color.
     */
    TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            setTabWidgetBg();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_explore, null);

        mTabHost = (FragmentTabHost) mRootView.findViewById(R.id.tabhost);
        // The child fragment manager keeps the tab fragments nested inside this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_explore);

        for (int i = 0; i < INVITE_TABS.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("inviteTabURL", INVITE_TABS_URL[i]);

            // Tab tags are the index as text, '0' and '1'.
            mTabHost.addTab(
                    mTabHost.newTabSpec(Integer.toString(i)).setIndicator(INVITE_TABS[i]),
                    FriendsInviteFragment.class,bundle
            );
        }

        mTabHost.setOnTabChangedListener(mTabChangeListener);

        mUserManager = CoreServices.getUserManager();
        // mMeObject must be set before setTabWidgetBg, which reads its theme.
        mMeObject = mUserManager.getMeObject();
        setTabWidgetBg();

        // Label color and tab height are set once here, with the height passed through
        // Utility.convertPxToDp; refreshTheme later repeats only the colors.
        for(int i = 0 ; i < mTabHost.getTabWidget().getChildCount() ; i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Utility.getThemeColor(mMeObject.getTheme()));
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = Utility.convertPxToDp(getActivity(), 40);
        }

        return mRootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        //In case the person changes the theme.
        mMeObject = mUserManager.getMeObject();
        refreshTheme();
    }

    private void refreshTheme() {
        for(int i = 0 ; i < mTabHost.getTabWidget().getChildCount() ; i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Utility.getThemeColor(mMeObject.getTheme()));
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Utility.getLightThemeColor(mMeObject.getTheme()));
        }
        // Painted after the loop so the current tab's white is not overwritten by the light color.
        mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    private void setTabWidgetBg() {
        for(int i = 0 ; i < mTabHost.getTabWidget().getChildCount() ; i++) {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Utility.getLightThemeColor(mMeObject.getTheme()));
        }
        // Same ordering as refreshTheme: the white goes on last so the loop cannot overwrite it.
        mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    /**
     * Same Twitter invite handling as FriendsInviteFragment: success logs two events and claims
     * the bonus for the stored Twitter id, and any other result for that request code logs a
     * cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == Constants.TWEET_INVITE_REQUEST_CODE && resultCode == FragmentActivity.RESULT_OK) {
            AmplitudeManager.logEvent("Invite - Invited Bonus Claim");
            AmplitudeManager.logEvent("Invite - Invite Twitter Share Success");
            mUserManager.fetchInviteFriendInvited(FragmentDataStorage.getRecentlyInvitedTwitterId());
        }else if(requestCode == Constants.TWEET_INVITE_REQUEST_CODE){
            AmplitudeManager.logEvent("Invite - Invite Twitter Share Cancel");
        }
    }
}
