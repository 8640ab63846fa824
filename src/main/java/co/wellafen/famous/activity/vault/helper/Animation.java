/*
 * Runs the coin-collect visuals on a host activity: coins fall onto a bottom coin image while a
 * wheel view spins, and a balance label counts up in steps. getBottomCoinPos must run first, once
 * layout is done, to record the landing point and center the wheel on it. drop_coin_anim then
 * launches staggered coin animators, and the last coin to land stops the wheel, stops the balance
 * counter and finishes the activity. update_footer_anim and the inner runnable share
 * mUpdateRunnable, which both the counter and the final coin clear.
 */
package co.wellafen.famous.activity.vault.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.extension.FamousWheelView;
import co.wellafen.famous.utils.Utility;

public class Animation {
    /**
     * Also marks which coin ends the sequence: index 14 is the last one started.
     */
    private static final int TOTAL_FALLING_COINS = 15;

    private static final int DURATION_OF_ONE_COIN = 800;

    /**
     * Coin i starts i × 200 ms after launch, so the last of 15 starts at 2800 ms and lands at 3600
     * ms.
     */
    private static final int DELAY_ON_COIN_FALL = 200;

    Activity mAct;
    /**
     * Landing point, relative to layout_root; it stays at {0, 0} until the layout listener has
     * run.
     */
    private int[] mBottomCoinPos = new int[2];

    RelativeLayout mGroupLayout;

    FamousWheelView mWheelView;

    /**
     * Divisor for the balance counter; the increase must be at least 10 so each step is at least
     * 1.
     */
    final int TOTAL_STEPS = 10;

    TextView mBalanceTxt;

    BalanceCountRunnable mUpdateRunnable;

    public Animation(Activity act) {
        mAct = act;

        mGroupLayout = (RelativeLayout) act.findViewById(R.id.layout_group);
        mWheelView = (FamousWheelView) act.findViewById(R.id.img_wheel);
        mBalanceTxt = (TextView) act.findViewById(R.id.txt_balance);
    }

    /**
     * Positions are only valid after layout, so the work waits for the next global layout pass.
     */
    public void getBottomCoinPos() {
        final View root = mAct.findViewById(R.id.layout_root);
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed right away, so the position is measured only once.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] pos = new int[2];
                root.getLocationOnScreen(pos);

                View v = mAct.findViewById(R.id.img_coin);
                v.getLocationOnScreen(mBottomCoinPos);

                // Converts the coin's screen position into coordinates relative to the root view.
                mBottomCoinPos[0] -= pos[0];
                mBottomCoinPos[1] -= pos[1];

                // Centers the wheel on the middle of the coin image.
                mWheelView.setCenter(mBottomCoinPos[0] + v.getWidth() / 2,
                        mBottomCoinPos[1] + v.getHeight() / 2);
            }
        });

    }

    private void one_coin_action(final int initX, final int initY, final int index) {
        int size = (int) Utility.fromDpToPixel(23);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                size, size);

        // The negative top margin lays the coin out one coin height above the group's top edge
        // until the animator moves it.
        lp.setMargins(0, -size, 0, 0);

        final ImageView v = new ImageView(mAct);
        v.setImageResource(R.drawable.ic_coin_orange);
        mGroupLayout.addView(v, lp);

        ObjectAnimator x = ObjectAnimator.ofFloat(v, "X", initX, mBottomCoinPos[0]);
        ObjectAnimator y = ObjectAnimator.ofFloat(v, "Y", initY, mBottomCoinPos[1]);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(x, y);
        animSetXY.setInterpolator(new AccelerateInterpolator());
        animSetXY.setDuration(DURATION_OF_ONE_COIN);
        animSetXY.setStartDelay(index * DELAY_ON_COIN_FALL);

        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mGroupLayout.removeView(v);

                // Every coin runs for the same time and the last index starts last, so this branch
                // runs after every other coin has been removed.
                if (index == TOTAL_FALLING_COINS - 1) {
                    mWheelView.stopAnimation();

                    if (mUpdateRunnable != null) {
                        mBalanceTxt.removeCallbacks(mUpdateRunnable);
                        mUpdateRunnable = null;
                    }
                    // Stops the pending balance tick first, so the counter does not keep posting
                    // after the activity finishes.
                    mAct.finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animSetXY.start();
    }

    /**
     * Each coin has an even chance of starting at a random x on the top edge, or at the right edge
     * (x = screen width) at a random height.
     */
    public void drop_coin_anim() {
        int [] screenGeo = Utility.getDeviceGeo();
        for (int i = 0; i < TOTAL_FALLING_COINS; i++) {
            if (Math.random() >= 0.5) {
                one_coin_action((int) (screenGeo[0] * Math.random()), 0, i);
            } else {
                one_coin_action(screenGeo[0], (int) (screenGeo[1] * Math.random()), i);
            }
        }
    }

    public void sunburst_anim() {
        mWheelView.startAnimation();
    }

    public void update_footer_anim(long from, long increase) {
        // For an increase of 25 from 100 the step is 2, so the label shows 102, 104, … 124 and
        // then 125 after 13 ticks; an increase under 10 leaves the label unchanged.
        if (increase > 0 && increase / TOTAL_STEPS >= 1) {
            mUpdateRunnable = new BalanceCountRunnable(from, increase);
            // The first tick runs at once on the calling thread; the rest are posted on the
            // balance label.
            mUpdateRunnable.run();
        }
    }

    class BalanceCountRunnable implements Runnable {
        long mCurrent;

        long mFinal;

        long mStep;

        /**
         * Milliseconds between ticks.
         */
        int mDelay = 300;

        public BalanceCountRunnable(long from, long increase) {
            mCurrent = from;
            mFinal = from + increase;

            mStep = increase / TOTAL_STEPS;
        }

        @Override
        public void run() {
            mCurrent += mStep;
            // Clearing mUpdateRunnable makes the postDelayed below post null, which stops the
            // loop; the last value shown is mFinal.
            if (mCurrent >= mFinal) {
                // Clamps the last tick, so an overshoot such as 126 is shown as the final value.
                mCurrent = mFinal;
                if (mUpdateRunnable != null) {
                    mBalanceTxt.removeCallbacks(mUpdateRunnable);
                    mUpdateRunnable = null;
                }
            }

            mBalanceTxt.setText(Utility.fromLongToCurrencyString(mCurrent));
            mBalanceTxt.postDelayed(mUpdateRunnable, mDelay);
        }
    }
}
