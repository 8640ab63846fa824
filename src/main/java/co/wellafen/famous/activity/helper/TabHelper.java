/*
 * Builds a three-page swipe view with an icon tab strip and a slide-in username search box, and
 * routes back presses, outside touches and activity results from the hosting TabActivity to that
 * search. setupTabs binds the pager to MyAdapter and the tab strip, tints the selected tab icon
 * white and the rest with the light theme color, and logs an analytics event for each page shown.
 * setupSearch pairs the search box with a floating button: the button opens the search and hides
 * itself, and closing the search hides the box and brings the button back. Submitted terms lose a
 * leading '@' and go to the user manager's person search, and the last one is kept for
 * getSearchText.
 */
package co.wellafen.famous.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.wellafen.famous.FamousApplication;
import co.wellafen.famous.R;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.explore.ExploreFragment;
import co.wellafen.famous.activity.home.FriendsInviteFragment;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.twitter.TwitterFriend;
import co.wellafen.famous.twitter.TwitterManager;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;

import java.util.ArrayList;

/**
 * Helper Class for Tabs - allows onBackPressed to function properly
 */

public class TabHelper {

    /**
     * Source of every view, the fragment manager and resources used here; each findViewById call
     * returns a view only once the activity's layout is set.
     */
    private TabActivity mActivity;
    ViewPager mViewPager;
    SearchBox mSearchBox;
    FloatingActionButton mFabBtn;
    TabLayout mTabLayout;

    /**
     * Page count for MyAdapter and both tab loops; DRAWABLES_IDS and EVENTS_TYPES are indexed by
     * page position, so each must hold this many entries, in the page order getItem uses.
     */
    private static int TAB_NUMBER = 3;
    private static int[] TITLES = {R.string.explore, R.string.me, R.string.home};
    private static int[] DRAWABLES_IDS = {R.drawable.tab_explore_drawable, R.drawable.tab_me_drawable, R.drawable.tab_home_drawable};
    private static String[] EVENTS_TYPES = {"Nav - Explore Tab Tapped", "Nav - Me Tab Tapped", "Nav - Invite Tab Tapped"};

    /**
     * Page shown and tinted white at startup; onTabSelected checks the same position 0 to decide
     * when the search button shows.
     */
    final int INITIAL_TAB = 0;
    /**
     * Last submitted search term with its leading '@' removed; null until the first search.
     */
    String mSearchTerm;
    /**
     * Term length seen at the previous change callback; zero means the box was empty, which is
     * when a missing '@' gets added. Reset on submit and on clear.
     */
    int mPrevSearchTermLength = 0;


    /**
     * setupTabs runs first, and its tab listener reads mFabBtn, which setupSearch assigns right
     * after, before any tap can reach that listener.
     */
    public TabHelper(TabActivity activity) {
        this.mActivity = activity;
        setupTabs();
        setupSearch();
    }

    /**
     * Returns -1 when no pager has been found, otherwise the index of the shown page.
     */
    public int getCurrentViewPageIndex(){
        if (mViewPager == null){
            return -1;
        }
        return mViewPager.getCurrentItem();
    }

    private void setupTabs() {
        final UserManager userManager = CoreServices.getUserManager();
        mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyAdapter(mActivity.getSupportFragmentManager(), mActivity));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position indexes EVENTS_TYPES directly, e.g. swiping to page 1 logs the Me tab
                // event; a page past the array's length would throw.
                AmplitudeManager.logEvent(EVENTS_TYPES[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
        // Zero-height indicator, so selection shows only through the icon tint.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) below finds a tab
        // for each i under TAB_NUMBER.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(Utility.getThemeColor(userManager.getMeObject().getTheme()));

        // Icons are tinted here, before any selection event, because the listener below is
        // attached only after this loop.
        for(int i = 0; i < TAB_NUMBER; i++) {
            LinearLayout customView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
            ImageView imgView = (ImageView) customView.findViewById(R.id.custom_tab_img);
            imgView.setImageDrawable(ContextCompat.getDrawable(mActivity, DRAWABLES_IDS[i]));

            Drawable bgShape = imgView.getDrawable();

            //set default drawable color for the tabs
            if (i == INITIAL_TAB) {
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                bgShape.mutate().setColorFilter(mActivity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                bgShape.mutate().setColorFilter(Utility.getLightThemeColor(userManager.getMeObject().getTheme()), PorterDuff.Mode.SRC_IN);
            }
            mTabLayout.getTabAt(i).setCustomView(customView);
        }

        mViewPager.setCurrentItem(INITIAL_TAB);

        // Subclassing ViewPagerOnTabSelectedListener keeps tab taps moving the pager; the
        // overrides add icon tinting and show the search button only on page 0.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabIconColor(tab, true, userManager.getMeObject().getTheme());
                mViewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() != 0) {
                    mFabBtn.setVisibility(View.GONE);
                } else {
                    mFabBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabIconColor(tab, false, userManager.getMeObject().getTheme());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reloads the tab's icon from DRAWABLES_IDS by tab position and tints it, white when selected
     * and the light theme color otherwise; it needs the custom view that setupTabs attached, since
     * it looks up custom_tab_img inside it.
     */
    private void changeTabIconColor(TabLayout.Tab tab, boolean isSelected,
                                    int theme) {
        ImageView imgView = (ImageView) tab.getCustomView().findViewById(R.id.custom_tab_img);
        imgView.setImageDrawable(ContextCompat.getDrawable(mActivity, DRAWABLES_IDS[tab.getPosition()]));

        Drawable bgShape = imgView.getDrawable();
        if (isSelected) {
            bgShape.mutate().setColorFilter(mActivity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            bgShape.mutate().setColorFilter(Utility.getLightThemeColor(theme), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Recolors the strip for a new theme while keeping each tab's selected state: with page 1
     * selected, tab 1 stays white and tabs 0 and 2 take the new light color.
     */
    public void changeThemeColor(int theme) {
        mTabLayout.setBackgroundColor(Utility.getThemeColor(theme));
        for(int i = 0; i < TAB_NUMBER; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            changeTabIconColor(tab, tab.isSelected(), theme);
        }
    }

    private void setupSearch() {
        //Setup SearchBox
        mSearchBox = (SearchBox) mActivity.findViewById(R.id.searchbox);
        mSearchBox.setClickable(true);
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // The hint shows the expected '@' form each time the search opens.
                mSearchBox.setHint("@username");
            }

            @Override
            public void onSearchClosed() {
                mSearchBox.setVisibility(View.GONE);

                //Show the search button again after a short delay
                mSearchBox.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFabBtn.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }

            @Override
            public void onSearchTermChanged(String term) {
                //When first characters is typed you should have a '@' character
                int length = term.length();
                // Adds '@' only when the box was empty before this change: typing 'j' into an
                // empty box gives '@j', while typing 'k' after '@j' is left alone because the
                // stored length is nonzero. Pasting 'abc' into an empty box gives '@abc'.
                if(length > 0 && term.charAt(0) != '@' && mPrevSearchTermLength == 0) {
                    mSearchBox.setSearchString("@"+ term);
                }
                // Stores the length of the term as received, before any '@' was added.
                mPrevSearchTermLength = term.length();
            }

            @Override
            public void onSearch(String searchTerm) {
                Logging.monkey("search term: "+searchTerm);
                //Erase text and put cursor back to beginning
                mSearchBox.setSearchString("");
                // Reset so the next first character typed again gets an '@'.
                mPrevSearchTermLength = 0;
                //Remove the @ from the front of the user
                String searchRequest;
                if(searchTerm.startsWith("@")) {
                    // '@jane' becomes 'jane'; only one leading '@' is removed, so '@@jane' becomes
                    // '@jane'.
                    searchRequest = searchTerm.substring(1);
                } else {
                    searchRequest = searchTerm;
                }
                // Kept for getSearchText before the lookup starts.
                mSearchTerm = searchRequest;
                CoreServices.getUserManager().fetchSearchPerson(searchRequest);
            }

            @Override
            public void onResultClick(SearchResult result) {

            }

            @Override
            public void onSearchCleared() {
                // A cleared box counts as empty again, so the next typed character gets an '@'.
                mPrevSearchTermLength = 0;
            }

        });
        //Search Button
        mFabBtn = (FloatingActionButton) mActivity.findViewById(R.id.fab);
        mFabBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AmplitudeManager.logEvent("Search - Button Tapped");
                // The box is GONE after each close, so it is made visible again before
                // toggleSearch.
                if (mSearchBox.getVisibility() == View.GONE) {
                    mSearchBox.setVisibility(View.VISIBLE);
                }
                mSearchBox.toggleSearch();
                // The button stays hidden until onSearchClosed brings it back after its 100 ms
                // delay.
                mFabBtn.setVisibility(View.GONE);
            }
        });
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1234 with RESULT_OK is read as a speech recognizer result, and its first match
        // fills the search box; an empty match list would throw at get(0).
        if (requestCode == 1234 && resultCode == mActivity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            mSearchBox.populateEditText(matches.get(0));
        }
        // The Twitter share-to-invite result: the invited friend comes from
        // TwitterManager's last lookup.
        if (requestCode == TabActivity.TWITTER_SHARE_TO_INVITE_REQUEST && resultCode == mActivity.RESULT_OK) {
            AmplitudeManager.logEvent("Search - Twitter Share To Invite - Bonus Claimed");
            TwitterFriend user = TwitterManager.getLookupTwitterFriend();
            // The Twitter id is sent as its decimal string.
            CoreServices.getUserManager().fetchInviteFriendInvited(Long.toString(user.id));
        }
    }

    /**
     * Interprets whether the press of the button in a specific state should end up
     * in final activity.onKeyDown() or not.
     *
     * @param e The KeyEvent.
     * @return Whether the event was consumed by this handler or not.
     */
    public boolean handleDispatchKeyEvent(KeyEvent e) {
        // A back press is taken only while the search is open: it closes the search and returns
        // true so the activity does not handle it; otherwise false passes it on.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && (mSearchBox.getSearchOpen())) {
            Log.d("monkey","back pressed");
            mSearchBox.toggleSearch();
            return true;
        }
        return false;
    }

    public boolean handleDispatchTouchEvent(MotionEvent e) {
        if(mSearchBox.getSearchOpen()) {
            int[] activitySearchBox = new int[2];
            mSearchBox.getLocationOnScreen(activitySearchBox);
            // The rect spans from the box's left edge to its right edge and from the screen top to
            // the box's bottom, so a touch above the box also counts as inside. E.g. a box at
            // screen (16, 80), 300 by 56, gives (16,0)-(316,136): a touch at (10, 50) closes the
            // search and is consumed, one at (100, 20) passes through, and x 316 is outside since
            // Rect.contains excludes the right edge.
            Rect rec = new Rect(activitySearchBox[0], 0, activitySearchBox[0]+mSearchBox.getWidth(),
                    activitySearchBox[1]+mSearchBox.getHeight());
            if(!rec.contains((int) e.getX(), (int) e.getY())) {
                mSearchBox.toggleSearch();
                return true;
            }
        }
        return false;
    }

    public String getSearchText() {
        return mSearchTerm;
    }

    /**
     * Supplies the three pages; FragmentStatePagerAdapter may destroy off-screen page fragments
     * and rebuild them later through getItem, saving their state in between.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {

        private Context mContext;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return TAB_NUMBER;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created with the application context, and positions outside 0 to 2
            // return null.
            Fragment frag = null;
            switch (position) {
                case 0:
                    frag = Fragment.instantiate(FamousApplication.getApplication(), ExploreFragment.class.getName());
                    break;
                case 1:
                    frag = Fragment.instantiate(FamousApplication.getApplication(), ProfileFragment.class.getName());
                    break;
                case 2:
                    frag = Fragment.instantiate(FamousApplication.getApplication(), FriendsInviteFragment.class.getName());
                    break;
            }
            return frag;
        }

        //The tab title is a single space carrying the tab icon as an image span
        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image = ContextCompat.getDrawable(mContext, DRAWABLES_IDS[position]);

            Logging.log("Drawable image is " + image);

            // ImageSpan draws the drawable inside its bounds, so without setting them to the
            // intrinsic size the icon would have zero size.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

            SpannableString sb = new SpannableString(" ");

            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);

            // The span covers exactly the single space, index 0 to 1, and is exclusive at both
            // ends.
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Logging.log("Image span " + imageSpan);
            Logging.log("SBString " + sb);
            return sb;
        }
    }
}
