/*
 * Builds a two-tab notification page: the view inflates a layout, a pager adapter on the child
 * fragment manager creates the pages, and the TabLayout is linked to the pager so its tabs and
 * titles come from that adapter. The tab strip is then coloured from the signed-in user's theme,
 * read once when the view is created.
 */
package co.wellafen.famous.activity.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

/**
 * Notification screen body: two tabs in a ViewPager, "You" (NotificationYouFragment) and
 * "Following" (NotificationFollowingFragment), held by the child fragment manager.
 */
public class NotiFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_noti, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.noti_pager);
        // The child fragment manager nests the page fragments under this fragment so they follow
        // its lifecycle; the activity is kept only to resolve tab titles.
        viewPager.setAdapter(new NotiPagerAdapter(getChildFragmentManager(), getActivity()));

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.noti_tabs);
        // Must follow setAdapter: the tabs are built from the adapter's count and getPageTitle,
        // giving one tab per entry of TITLES.
        tabLayout.setupWithViewPager(viewPager);

        // Tabs take the signed-in user's theme, the current one in white.
        Me me = CoreServices.getUserManager().getMeObject();
        tabLayout.setBackgroundColor(Utility.getThemeColor(me.getTheme()));
        // The first colour is for unselected tabs, the second for the selected one.
        tabLayout.setTabTextColors(Utility.getLightThemeColor(me.getTheme()),
                getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        return rootView;
    }

    /**
     * Pages in tab order: You, Following.
     */
    private static class NotiPagerAdapter extends FragmentPagerAdapter {
        /**
         * Order must match getItem: index 0 is You, index 1 is Following; getCount comes from this
         * array's length.
         */
        private static final int[] TITLES = {R.string.noti_tab_you, R.string.noti_tab_following};
        private final Context mContext;

        NotiPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when the pager holds no fragment for the position yet; every position
            // other than 0 yields the Following page.
            if (position == 0) {
                return new NotificationYouFragment();
            }
            return new NotificationFollowingFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
            return mContext.getString(TITLES[position]);
        }
    }
}
