/*
 * Builds a tab strip with one tab per explore section from the user manager's explore structure,
 * and each tab hosts an ExploreSubFragment that learns which section it shows from the
 * "exploreTabIndex" argument. Tabs are colored from the current user's theme: every tab gets the
 * theme text color and the light theme background, then the selected tab's text is turned white.
 * setTabWidgetBg repeats this coloring on every tab change and on resume. onResume re-reads the
 * user object first, so a theme changed elsewhere shows up.
 */
package co.wellafen.famous.activity.explore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.data.ExploreSectionData;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class ExploreFragment extends Fragment {

    private FragmentTabHost mTabHost;
    private View mRootView;
    private UserManager mUserManager;
    private Me mMeObject;
    /**
     * Read once, when the fragment instance is created, so later changes to the explore structure
     * do not add or remove tabs.
     */
    final ArrayList<ExploreSectionData> mTabSections = CoreServices.getUserManager().getExploreStructure();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_explore, null);

        mTabHost = (FragmentTabHost) mRootView.findViewById(R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_explore);

        for (int i = 0; i < mTabSections.size(); i++){
            Bundle b = new Bundle();
            b.putInt("exploreTabIndex", i);
            // The tab tag is the index as a string and the indicator is the section title; the
            // same index goes into the child's arguments.
            mTabHost.addTab(mTabHost.newTabSpec(Integer.toString(i)).setIndicator(mTabSections.get(i).title), ExploreSubFragment.class, b);
        }
        mTabHost.setOnTabChangedListener(mTabChangeListener);

        mUserManager = CoreServices.getUserManager();
        // Must be set before setTabWidgetBg and the loop below, which both read the theme from
        // mMeObject.
        mMeObject = mUserManager.getMeObject();

        setTabWidgetBg();

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Utility.getThemeColor(mMeObject.getTheme()));
            // Each tab's height is set to 36 converted through Utility.convertPxToDp for the
            // current activity.
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = Utility.convertPxToDp(getActivity(), 36);
        }

        mTabHost.getTabWidget().setDividerDrawable(null);

        return mRootView;
    }

    TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            setTabWidgetBg();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again so a theme picked while this fragment was paused is applied by
        // refreshTheme.
        mMeObject = mUserManager.getMeObject();
        refreshTheme();
    }

    private void refreshTheme() {
        setTabWidgetBg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drop the reference to the view hierarchy so it can be collected.
        mRootView = null;
    }

    private void setTabWidgetBg() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView title = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            title.setTextColor(Utility.getThemeColor(mMeObject.getTheme()));
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Utility.getLightThemeColor(mMeObject.getTheme()));
        }
        // Runs after the loop so the white text of the current tab overrides the theme color just
        // given to every tab.
        TextView title = (TextView) mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).findViewById(android.R.id.title);
        title.setTextColor(getActivity().getResources().getColor(R.color.white));
    }

}
