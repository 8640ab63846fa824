/*
 * Shows the second tutorial step: a single card for the person chosen on the previous screen,
 * built from the name, theme and image extras in the intent, with a scripted message and balance.
 * A three-value state field drives a one-button flow. updateTutorialViewState1 moves to the "Uh,
 * what?" step, a tap then runs updateTutorialViewState2, and a second tap reports the tutorial
 * complete to the user manager and starts WelcomeActivity. Each step edits the one shared row
 * object in the list and calls notifyDataSetChanged so the card redraws. setupUI must run before
 * addDataToDataSet, because the latter notifies the adapter that setupUI creates.
 */
package co.wellafen.famous.activity.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.WelcomeActivity;
import co.wellafen.famous.activity.helper.HeartHarvestAnimationHelper;
import co.wellafen.famous.adapter.TutorialPetsRecyclerAdapter;
import co.wellafen.famous.adapter.TutorialRowData;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

/**
 * Tutorial screen shown after the first purchase, explaining hearts and bonuses
 */
public class TutorialBuySuccessActivity extends Activity {
    /**
     * These are the steps of the scripted flow, in order 0, 1, 2; mTutorialState holds the current
     * one and buttonClickListener branches on it. State 0 needs no button action because the
     * button stays hidden until step 1.
     */
    private final int TUTORIAL_GOT_IT_STATE = 2;
    private final int TUTORIAL_HUH_WHAT_STATE = 1;
    private final int TUTORIAL_SUCCESS_INITIAL_STATE = 0;
    private int mTutorialState = TUTORIAL_SUCCESS_INITIAL_STATE;
    public static final int BUY_ACTION_REQUEST_CODE = 9000;
    protected RecyclerView mList;
    private TutorialPetsRecyclerAdapter mAdapter;
    private String mName;
    private int mThemeColor;
    private String mBackgroundImg;
    private String mPersonImg;
    /**
     * The Tutorial listdata to display
     */
    private ArrayList<TutorialRowData> myDataset = new ArrayList<TutorialRowData>();
    /**
     * This is resolved when the activity object is constructed, before onCreate; setupToolbar
     * reads the current user's theme from it.
     */
    private UserManager mUserManager = CoreServices.getUserManager();
    FamousTextView mTutorialStatusTxt;
    private View mTutorialButton;
    private FamousTextViewBold mBalanceTxt;
    HeartHarvestAnimationHelper mAnimationHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_buy_success);
        setupUI();
        addDataToDataSet();
        // The helper is created after setupUI, and onBackPressed calls it. The harvest animation
        // manager is handed this same instance.
        mAnimationHelper = new HeartHarvestAnimationHelper(this);
        CoreServices.getHarvestAnimationManager().setTutorialCoinHarvestAnimationHelper(mAnimationHelper);
    }


    @Override
    protected void onResume() {
        super.onResume();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The helper handles the back press before finish. super.onBackPressed is not called;
        // finish closes the screen directly.
        mAnimationHelper.handleBack();
        finish();
    }

    /*
    Setup the view components
     */
    private void setupUI() {
        // These extras arrive from TutorialWelcomeActivity under the same keys. A missing theme
        // falls back to 0, and a missing name prints as the word null in the text below, because
        // String concatenation turns a null reference into that word.
        mName = getIntent().getStringExtra("intent_extra_name");
        mThemeColor = getIntent().getIntExtra("intent_extra_theme",0);
        mBackgroundImg = getIntent().getStringExtra("intent_extra_background_url");
        mPersonImg = getIntent().getStringExtra("intent_extra_avatar_url");

        mTutorialButton = findViewById(R.id.tutorial_button);
        // The button is hidden in the initial state; updateTutorialViewState1 reveals it and
        // attaches the listener.
        mTutorialButton.setVisibility(View.GONE);

        mTutorialStatusTxt = (FamousTextView) findViewById(R.id.tutorial_start_txt);
        SpannableStringBuilder sb = new SpannableStringBuilder("Nice! You made " + mName);
        sb.append(Utility.getSpannableStringWithColorInt(" more famous", R.color.dark_yellow));
        sb.append("! You'll get ");
        sb.append(Utility.getSpannableStringWithColorInt("hearts",R.color.dark_yellow));
        sb.append(" (\u2661) as long as you're their biggest fan. Go ahead, ");
        sb.append(Utility.getSpannableStringWithColorInt("collect more hearts",R.color.dark_pink));
        sb.append(" by tapping them on the card!");
        mTutorialStatusTxt.setText(sb);

        mBalanceTxt = (FamousTextViewBold) findViewById(R.id.txt_balance);
        // The starting balance is a fixed value, not read from the user; the later steps overwrite
        // it with a fixed string.
        mBalanceTxt.setText(Utility.fromLongToCurrencyString(9000L));
        FamousTextViewBold txtGem = (FamousTextViewBold) findViewById(R.id.txt_gem);
        txtGem.setText("0");

        setupToolbar();

        mList = (RecyclerView) findViewById(R.id.tutorial_friend_list);
        // The grid has two vertical columns, and GAP_HANDLING_NONE keeps the layout manager from
        // moving items to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mList.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = mList.getItemAnimator();
        // With change animations off, notifyDataSetChanged after each step rebinds the card in
        // place instead of cross-fading it.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);

        // The 20 becomes 10 on each side of every card, so two neighbouring cards sit 20 apart
        // while the outer edges get 10.
        mList.addItemDecoration(new SpacesItemDecoration(20));

        // The adapter is handed the same list object, so addDataToDataSet can fill myDataset
        // afterwards and only needs to notify.
        mAdapter = new TutorialPetsRecyclerAdapter(myDataset, this);
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Go to Home activity after everything is done
     */
    private void goToWelcomeActivity() {
        // finish runs first so this screen leaves the stack. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing WelcomeActivity instance to the front and clears the activities above it.
        finish();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Moves to state 1: replaces the message, shows the button with this step's label and attaches
     * buttonClickListener. It then changes the shared row to show an owner with a fixed name and
     * price 1300 and to hide money; notifyDataSetChanged redraws the card from those fields.
     */
    public void updateTutorialViewState1() {
        SpannableStringBuilder sb = new SpannableStringBuilder("Oh no! ");
        sb.append(Utility.getSpannableStringWithColorInt("Someone else",R.color.dark_yellow));
        sb.append(" just became " + mName + "'s biggest fan. Since you were the biggest fan before that, ");
        sb.append(Utility.getSpannableStringWithColorInt("you got ",R.color.dark_pink));
        sb.append("\u26611,100 ");
        sb.append(Utility.getSpannableStringWithColorInt("(",R.color.dark_pink));
        sb.append("+\u2661100");
        sb.append(Utility.getSpannableStringWithColorInt(")!",R.color.dark_pink));
        mTutorialStatusTxt.setText(sb);
        mTutorialButton.setVisibility(View.VISIBLE);
        ((FamousTextViewBold)mTutorialButton.findViewById(R.id.pink_button_text)).setText("Uh, what?");
        mTutorialButton.setOnClickListener(buttonClickListener);
        mTutorialState = TUTORIAL_HUH_WHAT_STATE;
        mBalanceTxt.setText("10,100");
        tutorialPerson.showOwner = true;
        tutorialPerson.showOwnerImg = true;
        tutorialPerson.ownerName = "Alex Rowan";
        tutorialPerson.price = 1300;
        tutorialPerson.showMoney = false;
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Moves to state 2. The button is already visible with the listener attached, so only its
     * label changes. The row keeps the owner data set in state 1, with the price and owner fields
     * written again.
     */
    public void updateTutorialViewState2() {
        SpannableStringBuilder sb = new SpannableStringBuilder("When someone gets a ");
        sb.append(Utility.getSpannableStringWithColorInt("new biggest fan", R.color.dark_yellow));
        sb.append(", they became more famous, and their previous biggest fan ");
        sb.append(Utility.getSpannableStringWithColorInt("gets a big ",R.color.dark_pink));
        sb.append("\u2661 ");
        sb.append(Utility.getSpannableStringWithColorInt("bonus!",R.color.dark_pink));
        sb.append(" That's Famous! in a nutshell.");
        mTutorialStatusTxt.setText(sb);
        mTutorialButton.setVisibility(View.VISIBLE);
        ((FamousTextViewBold)mTutorialButton.findViewById(R.id.pink_button_text)).setText("Huh, what?");
        ((FamousTextViewBold)mTutorialButton.findViewById(R.id.pink_button_text)).setText("Cool, got it");
        mTutorialState = TUTORIAL_GOT_IT_STATE;
        tutorialPerson.price = 1300;
        tutorialPerson.showOwnerImg = true;
        tutorialPerson.ownerName = "Alex Rowan";
        mBalanceTxt.setText("10,100");
        mAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap in state 1 only advances the script, and a tap in state 2 reports completion
            // and leaves. Any other state is ignored.
            if (mTutorialState == TUTORIAL_HUH_WHAT_STATE) {
                AmplitudeManager.logEvent("FTUE - Second Screen - Uh What? Tapped");
                updateTutorialViewState2();
            }else if (mTutorialState == TUTORIAL_GOT_IT_STATE) {
                AmplitudeManager.logEvent("FTUE - Second Screen - Cool, Got It Tapped ?");
                // The completion call is made before navigation, since goToWelcomeActivity
                // finishes this activity.
                CoreServices.getUserManager().fetchFTUEComplete();
                goToWelcomeActivity();
            }
        }
    };

    /**
     * This is the one row shown on this screen. The step methods mutate it in place instead of
     * replacing list entries, which works because myDataset holds this same reference.
     */
    TutorialRowData tutorialPerson = new TutorialRowData();
    private void addDataToDataSet() {
        // Clearing first keeps the list at exactly one row if this runs again. The row starts with
        // no owner, a price of 1100 and price taps disabled.
        myDataset.clear();
        tutorialPerson.name = mName;
        tutorialPerson.theme = mThemeColor;
        tutorialPerson.price = 1100;
        tutorialPerson.backgroundImgUrl = mBackgroundImg;
        tutorialPerson.imageUrl = mPersonImg;
        tutorialPerson.showMoney = true;
        tutorialPerson.showOwner = false;
        tutorialPerson.enablePriceClick = false;
        myDataset.add(tutorialPerson);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the same half-space margin on all four sides of each item; odd values round down, so 21
     * gives 10.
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
