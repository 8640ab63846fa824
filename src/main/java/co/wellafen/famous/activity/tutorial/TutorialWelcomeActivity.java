/*
 * Runs the first tutorial step. It shows a progress dialog, asks the user manager for people over
 * the event bus, and fills a two-column grid with them, or with two built-in rows when the request
 * fails or returns none. Choosing a row copies its fields into this activity, stores a
 * PersonPurchaseData for StealActionActivity and starts it for a result. An OK result for
 * BUY_ACTION_REQUEST_CODE closes this screen and opens TutorialBuySuccessActivity with the chosen
 * person's fields as extras. The chosen fields survive recreation through the saved instance
 * state.
 */
package co.wellafen.famous.activity.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.explore.data.PersonPurchaseData;
import co.wellafen.famous.adapter.TutorialPetsRecyclerAdapter;
import co.wellafen.famous.adapter.TutorialRowData;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.data.LastBump;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * First tutorial screen where the user picks someone to become their biggest fan
 */
public class TutorialWelcomeActivity extends Activity {
    /**
     * onActivityResult matches this request code to recognise the result coming back from
     * StealActionActivity.
     */
    public static final int BUY_ACTION_REQUEST_CODE = 9000;
    protected RecyclerView mList;
    private TutorialPetsRecyclerAdapter mAdapter;
    private MaterialDialog mProgressDialog;

    /**
     * The Tutorial listdata to display
     */
    private ArrayList<TutorialRowData> myDataset = new ArrayList<TutorialRowData>();

    private String mName;
    private int mTheme;
    private String mBackgroundImg;
    private String mPersonImg;
    private long mPrice;

    private boolean mUsingFakeData = false;

    private UserManager mUserManager = CoreServices.getUserManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_welcome);
        // setupUI creates the adapter before any fetch result can arrive, since the event handler
        // notifies that adapter.
        setupUI();
        showProgressDialog();
        // The dialog is shown before the fetch (made in onResume) and stays up until
        // onFTUEFriendsEvent dismisses it.
        if (savedInstanceState != null) {
            mName = savedInstanceState.getString("intent_extra_name");
            mTheme = savedInstanceState.getInt("intent_extra_theme");
            mPersonImg = savedInstanceState.getString("intent_extra_avatar_url");
            mBackgroundImg = savedInstanceState.getString("intent_extra_background_url");
            mPrice = savedInstanceState.getLong("intent_extra_value");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The chosen person is kept, so a buy that succeeds after this screen was recreated still
        // reaches the success screen with it.
        outState.putString("intent_extra_name", mName);
        outState.putInt("intent_extra_theme", mTheme);
        outState.putString("intent_extra_avatar_url", mPersonImg);
        outState.putString("intent_extra_background_url", mBackgroundImg);
        outState.putLong("intent_extra_value", mPrice);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Bus events are received only between onResume and onPause. A response posted while
        // paused is not delivered here, so the people are fetched on each resume until the list
        // has rows.
        BusProvider.getInstance().register(this);
        // Once rows exist, a later resume, such as a return from StealActionActivity, neither
        // refetches nor resets them.
        if (myDataset.isEmpty()) {
            fetchTutorialFriends();
        }
    }

    private void setupToolbar() {
        FamousTextView menuTitle = (FamousTextView) findViewById(R.id.toolbar_title);
        menuTitle.setText(R.string.explore);

        findViewById(R.id.layout_profile).setVisibility(View.GONE);
        findViewById(R.id.layout_profile).setVisibility(View.INVISIBLE);

        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utility.getThemeColor(mUserManager.getMeObject().getTheme()));

        View footerLayout = findViewById(R.id.footer_layout);
        footerLayout.setBackgroundColor(Utility.getThemeColor(mUserManager.getMeObject().getTheme()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This balances the register call in onResume, so the bus stops delivering events to this
        // screen while it is paused.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the screen is destroyed before the fetch returns.
        dismissProgressDialog();
    }


    /**
     * Setup the view components
     */
    private void setupUI() {
        FamousTextView introText = (FamousTextView) findViewById(R.id.tutorial_start_txt);
        SpannableStringBuilder sb = new SpannableStringBuilder("Alright, who's your favorite? Pick someone you like and ");
        SpannableString tapText = new SpannableString("tap on their fame ");
        // Each ForegroundColorSpan covers its whole phrase, from 0 to its length, so only that
        // phrase is coloured inside the builder. getColor turns the resource id into a colour
        // value.
        tapText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_pink)), 0, tapText.length(), 0);
        sb.append(tapText);
        sb.append(" (\uD83D\uDD25) to become their ");
        SpannableString biggestFanText = new SpannableString("biggest fan!");
        biggestFanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_yellow)), 0, biggestFanText.length(), 0);
        sb.append(biggestFanText);
        introText.setText(sb);

        FamousTextViewBold balanceText = (FamousTextViewBold) findViewById(R.id.txt_balance);
        // The starting balance is fixed for the tutorial and formatted by Utility, not read from
        // the user.
        balanceText.setText(Utility.fromLongToCurrencyString(10000L));

        FamousTextViewBold txtGem = (FamousTextViewBold) findViewById(R.id.txt_gem);
        txtGem.setText("0");

        setupToolbar();

        mList = (RecyclerView) findViewById(R.id.tutorial_friend_list);
        // The grid has two vertical columns, and GAP_HANDLING_NONE keeps the layout manager from
        // moving items to fill gaps. Change animations are turned off below, so
        // notifyDataSetChanged redraws rows without a cross-fade.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mList.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = mList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        // The 20 becomes a 10-pixel margin on each side of every item, so neighbouring items sit
        // 20 apart.
        mList.addItemDecoration(new SpacesItemDecoration(20));
        mAdapter = new TutorialPetsRecyclerAdapter(myDataset, this);
        mList.setAdapter(mAdapter);
    }

    /**
     * The bus calls this only while the activity is registered, and the dialog is closed in every
     * branch. A successful response with an empty list gets the same two built-in rows as a
     * failure, but only a failure sets mUsingFakeData.
     */
    @Subscribe
    public void onFTUEFriendsEvent(ApiEvent.FTUEFriendsEvent event) {
        dismissProgressDialog();
        if (!event.hasError()) {
            if (mUserManager.getFTUEPeople().size()>0) {
                addFTUEFriendsToDataSet();
            } else {
                addFakeDataToDataSet();
            }
        } else {
            mUsingFakeData = true;
            addFakeDataToDataSet();
        }
    }

    private void fetchTutorialFriends() {
        mUserManager.fetchFTUEFriends();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other request code, or any result code other than RESULT_OK, leaves
        // the user on this screen with the list unchanged.
        if (requestCode == BUY_ACTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                goToTutorialBuySuccessActivity();
            }
        }
    }

    /**
     * position must index myDataset as the adapter shows it. The chosen row is stored in fields
     * (kept in the saved instance state) because onActivityResult later forwards it to the next
     * screen.
     */
    public void startStealActionActivity(int position) {
        // ArrayList.get throws IndexOutOfBoundsException if position is outside myDataset.
        TutorialRowData row = myDataset.get(position);
        mName = row.name;
        mTheme = row.theme;
        mPersonImg = row.imageUrl;
        mBackgroundImg = row.backgroundImgUrl;
        mPrice = row.price;
        Intent intent = new Intent(this, StealActionActivity.class);
        // The person travels through ActivityDataStorage, not through the intent; the boolean
        // extra marks this buy as the tutorial one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_tutorial_buy_action", true);
        PersonPurchaseData purchaseData = new PersonPurchaseData();
        purchaseData.who = new Person();
        purchaseData.who.name = row.name;
        purchaseData.who.twitter_username = row.twitterUsername;
        purchaseData.who.theme = row.theme;
        purchaseData.who.last_bump = new LastBump();
        purchaseData.who.last_bump.fame = row.price;
        // The person is marked as having no current superfan and as not being the user.
        // last_bump.fame carries the row price, for example 1000 for the rows built here.
        purchaseData.who.superfan = null;
        purchaseData.who.is_you = false;
        ActivityDataStorage.saveData(purchaseData);
        startActivityForResult(intent,BUY_ACTION_REQUEST_CODE);
    }

    /**
     * Go to the buy success tutorial screen with the chosen person
     */
    private void goToTutorialBuySuccessActivity() {
        // finish runs first, so back from the success screen does not return here. The extras use
        // the keys that TutorialBuySuccessActivity reads in its setupUI.
        finish();
        Intent intent = new Intent(this, TutorialBuySuccessActivity.class);
        intent.putExtra("intent_extra_name", mName);
        intent.putExtra("intent_extra_theme",mTheme);
        intent.putExtra("intent_extra_avatar_url", mPersonImg);
        intent.putExtra("intent_extra_background_url", mBackgroundImg);
        intent.putExtra("intent_extra_value", mPrice);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void addFTUEFriendsToDataSet() {
        // Clearing first means a repeated event replaces the rows instead of appending a second
        // copy.
        myDataset.clear();
        ArrayList<Person> ftueFriends = mUserManager.getFTUEPeople();
        for (int i = 0; i < ftueFriends.size(); i++) {
            Person p = ftueFriends.get(i);
            TutorialRowData rowData = new TutorialRowData();
            rowData.name = p.getTwitterName();
            rowData.twitterUsername = p.getTwitterUsername();
            rowData.theme = p.getTheme();
            // Every fetched person gets the same fixed price and a clickable price, while money
            // and owner stay hidden on this screen.
            rowData.price = 1000;
            rowData.imageUrl = p.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
            rowData.backgroundImgUrl = p.getCoverImgUrlWithSize(Constants.ImageSizeType.BIGGER);
            rowData.showMoney = false;
            rowData.showOwner = false;
            rowData.enablePriceClick = true;
            myDataset.add(rowData);
        }
        mAdapter.notifyDataSetChanged();
    }


    private void addFakeDataToDataSet() {
        // Builds two rows, each with a random theme and no image URLs. Like the fetched rows, each
        // has a price of 1000 and a clickable price.
        myDataset.clear();
        //-------I'm the first person
        TutorialRowData taylor = new TutorialRowData();
        taylor.name = "Taytay Swifty";
        taylor.theme = Utility.generateRandomThemeColor();
        taylor.price = 1000;
        taylor.showMoney = false;
        taylor.showOwner = false;
        taylor.enablePriceClick = true;


        //-----I'm the second person
        TutorialRowData northwest = new TutorialRowData();
        northwest.name = "North West";
        northwest.theme = Utility.generateRandomThemeColor();
        northwest.price = 1000;
        northwest.showMoney = false;
        northwest.showOwner = false;
        northwest.enablePriceClick = true;
        myDataset.add(taylor);
        myDataset.add(northwest);
        mAdapter.notifyDataSetChanged();
    }


    private void showProgressDialog() {
        // progress(true, 0) makes an indeterminate spinner, and show() displays it at once. The
        // field keeps the dialog for dismissProgressDialog.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();
    }

    private void dismissProgressDialog() {
        // This assumes showProgressDialog already ran, as onCreate guarantees before the fetch is
        // started and before onDestroy.
        mProgressDialog.dismiss();
    }


    /**
     * Works like the decoration in TutorialBuySuccessActivity: each side of an item gets half the
     * given space, with integer division rounding down.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int halfSpace;

        public SpacesItemDecoration(int space) {
            this.halfSpace = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = halfSpace;
            outRect.bottom = halfSpace;
            outRect.left = halfSpace;
            outRect.right = halfSpace;
        }
    }
}
