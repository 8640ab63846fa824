/*
 * View that draws a sunburst of 24 thin wedges radiating from a chosen centre and spins it.
 * setCenter must run first to build the wedge path. startAnimation then posts a runnable that
 * invalidates the view every 100 ms, and each onDraw rotates the canvas 10 degrees further than
 * the last. stopAnimation removes the runnable and redraws the view empty.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.utils.Utility;

public class FamousWheelView extends View {
    private int mDeviceSize[];
    /**
     * Delay between redraws. At 10 degrees per frame, 100 ms gives one full turn in about 3.6
     * seconds.
     */
    private static final int TIME_INTERVAL = 100; // miliseconds
    private static final int ARROW_DEGREE = 5;
    private Paint mPaint;
    private int mCenterX, mCenterY;
    private boolean mReady = false;

    Path mPath = new Path();
    int mIndex = 0;
    private Runnable mHearbeatRunnable = new Runnable() {
        public void run() {
            invalidate();
            postDelayed(mHearbeatRunnable, TIME_INTERVAL);
        }
    };
    boolean mStartAnmationCalled = false;

    public FamousWheelView(Context context) {
        this(context, null);
    }

    public FamousWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        if (!isInEditMode()){
            mDeviceSize = Utility.getDeviceGeo();
            mPaint = new Paint();
            mPaint.setColor(getResources().getColor(R.color.light_gray_10_alpha));
            mPaint.setAntiAlias(true);
        }
    }

    //Note: notation of degree: right: 0 degree; up: 90 degree.
    private void get_pos_from_degree(int degree, int[] pos) {
        // The radius is the diagonal of the size from Utility.getDeviceGeo, so wedge tips land
        // beyond the screen from any on-screen centre. For a 1080×1920 size the radius is 2202.
        int radius = (int)Math.sqrt(mDeviceSize[0] * mDeviceSize[0] + mDeviceSize[1] * mDeviceSize[1]);
        int x = mCenterX + (int) (Math.cos(degree / 180.0 * Math.PI) * radius);
        // Screen y grows downward, so up (90 degrees) subtracts from the centre's y.
        int y = mCenterY - (int) (Math.sin(degree / 180.0 * Math.PI) * radius);
        pos[0] = x;
        pos[1] = y;
    }

    private void do_calculation(int degree) {
        int [] pos = new int[2];
        get_pos_from_degree(degree, pos);
        // Each call adds one wedge: out to the rim at degree, across to degree + 5, then back to
        // the centre, leaving the path at the centre for the next wedge.
        mPath.lineTo(pos[0], pos[1]);
        get_pos_from_degree(degree + ARROW_DEGREE, pos);
        mPath.lineTo(pos[0], pos[1]);
        mPath.lineTo(mCenterX, mCenterY);
    }

    private void create_one_path() {
        int degree = 0;
        int step = 15;
        mPath.moveTo(mCenterX, mCenterY);
        // 24 wedges spaced 15 degrees apart cover the full 360 degrees, each 5 degrees wide with a
        // 10-degree gap between wedges.
        for (int i = 0; i < 24 ; i++) {
            do_calculation(i * step + degree);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStartAnmationCalled) {
            canvas.save();
            // mIndex counts every frame drawn while animating and is never reset, so a restart
            // continues from the last angle.
            canvas.rotate(mIndex * 10, mCenterX, mCenterY);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
            mIndex++;
        }
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
        mReady = true;
        // Reset so a later call replaces the wedges around the new centre.
        mPath.reset();
        create_one_path();
    }

    public void startAnimation() {
        if (!mReady) {
            throw new RuntimeException("setCenter() is not called yet");
        }

        // The guard stops repeated calls from posting a second self-reposting runnable, which
        // would double the redraw rate.
        if (!mStartAnmationCalled) {
            mStartAnmationCalled = true;
            mHearbeatRunnable.run();
        }
    }

    public void stopAnimation() {
        mStartAnmationCalled = false;
        removeCallbacks(mHearbeatRunnable);
        // Redraws with the flag cleared, so onDraw paints nothing and the wheel disappears.
        invalidate();
    }
}
