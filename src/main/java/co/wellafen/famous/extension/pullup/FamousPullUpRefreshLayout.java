/*
 * The list is the first child that is not the indicator, found lazily and cached.
 * onInterceptTouchEvent watches upward moves while the list cannot scroll further down and takes
 * the gesture once it passes the touch slop. onTouchEvent turns the finger distance into mPull at
 * half rate, and applyPull moves the list up and grows the indicator's arc. On release at or past
 * the trigger distance the layout enters refreshing, holds the list raised by the indicator space
 * and calls the listener; otherwise the pull returns to zero. While refreshing, both touch
 * handlers refuse events so they go to the list until setRefreshing(false).
 */
package co.wellafen.famous.extension.pullup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Refresh layout pulled from the bottom: it holds one list child, and when that list can't scroll
 * further down and the user drags up past a threshold, it shows a small spinning indicator under
 * the list and calls OnRefreshListener.onRefresh(). setRefreshing(false) hides it again.
 */
public class FamousPullUpRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Pull is half the finger distance: a 200 px drag gives a 100 px pull.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int INDICATOR_SIZE_DP = 40;
    /**
     * At density 2.0 this is a 128 px pull, so a 256 px finger drag.
     */
    private static final int TRIGGER_DISTANCE_DP = 64;

    private final ProgressView mIndicator;
    private final int mTouchSlop;
    /**
     * Room kept under the list while refreshing: the 40dp indicator plus 16dp, i.e. 56dp.
     */
    private final int mIndicatorSpace;
    private final int mTriggerDistance;

    /**
     * Cached after the first lookup and not looked up again if children change.
     */
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing = false;
    private boolean mBeingDragged = false;
    /**
     * Y of the touch down, reset to where dragging begins so the pull counts from zero.
     */
    private float mDownY;
    /**
     * Pull in pixels before capping; applyPull caps the shift at the trigger distance.
     */
    private float mPull;

    public FamousPullUpRefreshLayout(Context context) {
        this(context, null);
    }

    public FamousPullUpRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorSpace = dp(INDICATOR_SIZE_DP + 16);
        mTriggerDistance = dp(TRIGGER_DISTANCE_DP);
        mIndicator = new ProgressView(context);
        mIndicator.setVisibility(View.GONE);
        // Added here, before any XML children, so it is child 0; getTarget skips it and
        // onFinishInflate raises it to the front.
        addView(mIndicator);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Resource ids are turned into colours; an empty list leaves the indicator's colours as they
     * were, since setColors ignores empty arrays.
     */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mIndicator.setColors(colors);
    }

    /**
     * Shows or hides the indicator; like SwipeRefreshLayout, setting it from code does not call
     * the listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mBeingDragged = false;
        // Refreshing holds 56dp, below the 64dp trigger, so the list stays raised by 56dp and the
        // arc shows 56/64 = 0.875 of its sweep.
        mPull = refreshing ? mIndicatorSpace : 0;
        applyPull();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drawn above the list that the XML adds after it.
        mIndicator.bringToFront();
    }

    /**
     * With only the indicator as a child this returns null, and measure and layout skip the list.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mIndicator) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            // The list fills the space inside the padding exactly; the indicator always gets a
            // fixed 40dp square.
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int size = dp(INDICATOR_SIZE_DP);
        mIndicator.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    width - getPaddingRight(), height - getPaddingBottom());
        }
        // Centres the indicator in the indicator space above the bottom padding: height 1000, no
        // padding, space 112, size 80 gives top 904 and centre 944 = 1000 - 56. It sits over the
        // list's bottom edge and is uncovered as the list moves up.
        int size = mIndicator.getMeasuredWidth();
        int left = (width - size) / 2;
        int top = height - getPaddingBottom() - (mIndicatorSpace + size) / 2;
        mIndicator.layout(left, top, left + size, top + size);
    }

    private boolean canTargetScrollDown() {
        View target = getTarget();
        // Direction 1 is down; true while the list has more content below, so the gesture stays
        // with the list.
        return target != null && ViewCompat.canScrollVertically(target, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded before the early return so mDownY is valid if a later move starts a drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mBeingDragged = false;
        }
        // In any of these cases the event goes on to the list.
        if (!isEnabled() || mRefreshing || canTargetScrollDown()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Positive only when the finger moves up from the down point.
                if (mDownY - ev.getY() > mTouchSlop) {
                    // Counted from here so the pull starts at zero.
                    mDownY = ev.getY();
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the list gets
        // ACTION_CANCEL.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the list lets the touch through, e.g. an empty list.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeats the slop check for gestures that came here without interception, after
                // ACTION_DOWN returned true.
                if (!mBeingDragged && mDownY - ev.getY() > mTouchSlop && !canTargetScrollDown()) {
                    mDownY = ev.getY();
                    mBeingDragged = true;
                }
                if (mBeingDragged) {
                    // Clamped at zero when the finger goes back below the start; 300 px above the
                    // start gives a pull of 150.
                    mPull = Math.max(0, (mDownY - ev.getY()) * DRAG_RATE);
                    applyPull();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // At density 2.0 this needs a pull of 128 px, i.e. 256 px of finger travel; a
                // shorter pull snaps back through setRefreshing(false).
                if (mBeingDragged && mPull >= mTriggerDistance) {
                    // Entering refreshing before calling the listener lets a synchronous
                    // setRefreshing(false) in the listener take effect.
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                return false;
        }
        return true;
    }

    /**
     * Moves the list up by the pull (at most the trigger distance) and shows the indicator in the
     * space it leaves at the bottom.
     */
    private void applyPull() {
        View target = getTarget();
        // The list never moves more than the trigger distance, so the progress never exceeds 1.
        float shift = Math.min(mPull, mTriggerDistance);
        if (target != null) {
            target.setTranslationY(-shift);
        }
        // Shown while the list is moved up or while refreshing.
        mIndicator.setVisibility(shift > 0 || mRefreshing ? View.VISIBLE : View.GONE);
        mIndicator.setSpinning(mRefreshing);
        // For example a shift of 64 out of 128 gives 0.5, an arc of 150 degrees.
        mIndicator.setProgress(shift / mTriggerDistance);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Round indicator: an arc that grows with the pull and spins while refreshing, taking the
     * next colour of the scheme on each turn.
     */
    private static class ProgressView extends View {
        /**
         * One full turn per second; the colour changes with each turn.
         */
        private static final long TURN_MS = 1000;

        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mArcRect = new RectF();
        /**
         * Single colour used until setColors supplies a scheme.
         */
        private int[] mColors = {0xff33b5e5};
        private float mProgress;
        private boolean mSpinning;
        private long mSpinStart;

        ProgressView(Context context) {
            super(context);
            mCirclePaint.setColor(0xfffafafa);
            mArcPaint.setStyle(Paint.Style.STROKE);
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setColors(int[] colors) {
            if (colors.length > 0) {
                mColors = colors;
                invalidate();
            }
        }

        void setProgress(float progress) {
            // Capped at 1, so the arc grows to 300 degrees at most.
            mProgress = Math.min(1f, progress);
            invalidate();
        }

        void setSpinning(boolean spinning) {
            // The start time is taken only when spinning begins, so repeated calls with true do
            // not restart the turn or its colour.
            if (spinning && !mSpinning) {
                mSpinStart = SystemClock.uptimeMillis();
            }
            mSpinning = spinning;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // For an 80 px view: stroke 6.67 px, arc rect from 20 to 60, a 40 px circle.
            float size = Math.min(getWidth(), getHeight());
            float stroke = size / 12f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mCirclePaint);

            mArcPaint.setStrokeWidth(stroke);
            float inset = size / 4f;
            mArcRect.set(inset, inset, size - inset, size - inset);

            if (mSpinning) {
                long elapsed = SystemClock.uptimeMillis() - mSpinStart;
                // For example 2500 ms elapsed gives turn 2, start 180 degrees, colour index 2
                // modulo the scheme length, and the arc begins at 90 degrees.
                int turn = (int) (elapsed / TURN_MS);
                float start = (elapsed % TURN_MS) * 360f / TURN_MS;
                mArcPaint.setColor(mColors[turn % mColors.length]);
                canvas.drawArc(mArcRect, start - 90, 270, false, mArcPaint);
                // Redraws about every 16 ms while spinning; the non-spinning branch posts nothing,
                // so the loop ends when spinning stops.
                postInvalidateDelayed(16);
            } else {
                mArcPaint.setColor(mColors[0]);
                // -90 starts the arc at the top, since Android angles run clockwise from the 3
                // o'clock position.
                canvas.drawArc(mArcRect, -90, 300 * mProgress, false, mArcPaint);
            }
        }
    }
}
