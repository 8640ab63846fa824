/*
 * TabLayout that also reports vertical drags to a MoveListener. onInterceptTouchEvent records the
 * down position and classifies the gesture as Top or Bottom. It claims the event stream once the
 * finger has moved further than the touch slop. onTouchEvent then reports each move with its
 * offset and a progress value, and on lift or cancel reports whether the release was fast. Until
 * setDataOnTop is called the bounds stay -1, so every drag counts as Bottom.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import co.wellafen.famous.utils.Utility;

public class TouchTabLayout extends TabLayout {

    public enum POSITION {Top, Bottom};

    public interface MoveListener {
        void onMove(float diffY, POSITION type, float progress);
        void onUp (float diffY, POSITION type, boolean fast);
    }

    private int mTouchSlop;
    private boolean mIsScrolling;
    private float mDownY;
    private float mPrevY;
    private long mPrevEventTime;
    private float mVy;
    /**
     * Release speed threshold in pixels per millisecond; 1.0 equals 1000 pixels per second.
     */
    static float SPEED_LIMIT = 1.0f;
    public MoveListener mMoveListener;
    /**
     * Set from the bottomY argument of setDataOnTop; a down at or above this raw y counts as Top.
     */
    private int mHeight = -1;
    private int mTopY = -1;
    private int mDeviceheight = -1;

    POSITION mType;

    public TouchTabLayout(Context context) {
        this(context, null);
    }

    public TouchTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum travel in pixels before a move counts as a drag rather than a tab tap.
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public void setOnMoveListener(MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    public void setDataOnTop(int topY, int bottomY) {
        this.mTopY = topY;
        this.mHeight = bottomY;
        this.mDeviceheight = Utility.getDeviceGeo()[1];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsScrolling = false;
            return false;
        }


        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsScrolling) {
                    return true;
                }

                final int yDiff = (int) Math.abs(ev.getRawY() - mDownY);
                if (yDiff > mTouchSlop) {
                    mIsScrolling = true;
                    // Returning true takes the rest of the gesture from the tabs. The child
                    // receives ACTION_CANCEL, and later events go to onTouchEvent.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {

                mDownY = ev.getRawY();
                mIsScrolling = false;
                // A new drag starts its velocity from here, not from the last gesture.
                mPrevY = mDownY;
                mPrevEventTime = ev.getEventTime();
                mVy = 0;

                // Example: after setDataOnTop(0, 300), a down at raw y 250 is Top and one at 400
                // is Bottom.
                if (mDownY <= mHeight) {
                    mType = POSITION.Top;
                } else {
                    mType = POSITION.Bottom;
                }

                break;
            }
        }

        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);


        float yDiff;
        float y;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                y = ev.getRawY();
                yDiff = y - mDownY;
                // Velocity in pixels per millisecond between consecutive events; a 30-pixel move
                // over 16 ms gives about 1.9.
                mVy = (y - mPrevY) / (ev.getEventTime() - mPrevEventTime);
                mPrevY = y;
                mPrevEventTime = ev.getEventTime();
                if (mMoveListener != null) {
                    // progress is the squared distance from mTopY over the squared device height.
                    // With mTopY 200, y 1160 and height 1920, it is (960/1920)² = 0.25.
                    mMoveListener.onMove(yDiff, mType, (float) (y - mTopY) * (y - mTopY) / (mDeviceheight * mDeviceheight));
                }
                break;
            }

            // A parent taking over the drag ends it here as a lift would, so the panel settles.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                yDiff = ev.getRawY() - mDownY;
                if (mMoveListener != null) {
                    switch (mType) {
                        case Top:
                            // A Top drag counts as fast only when its last velocity is downward
                            // (positive y) and above SPEED_LIMIT.
                            if (mVy > SPEED_LIMIT) {
                                mMoveListener.onUp(yDiff, mType, true);
                            } else {
                                mMoveListener.onUp(yDiff, mType, false);
                            }
                            break;

                        case Bottom:
                            // A Bottom drag counts as fast only when moving upward, so the sign is
                            // flipped before comparing.
                            if (-mVy > SPEED_LIMIT) {
                                mMoveListener.onUp(yDiff, mType, true);
                            } else {
                                mMoveListener.onUp(yDiff, mType, false);
                            }
                            break;
                    }
                }
                break;
        }

        // Returns true for every event, so a gesture that reaches here keeps delivering its moves
        // and final up.
        return true;
    }

}
