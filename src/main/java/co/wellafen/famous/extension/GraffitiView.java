/*
 * A stroke is built in mPath while the finger moves and drawn live over the bitmap in onDraw; on
 * lift it is painted into mBitmap through mCanvas and cleared. onMeasure forces a square of the
 * smaller side, and onSizeChanged allocates the white bitmap once a size is known, carrying over
 * earlier drawing. mLastX and mLastY link each move to the previous touch point.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-drawing surface: each stroke the user draws is painted onto a white bitmap the size of
 * the view, which getBitmap() hands out. The view is square, as a cropped photo is.
 */
public class GraffitiView extends View {
    /**
     * Opaque near-black in ARGB.
     */
    private static final int STROKE_COLOR = 0xff222222;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX;
    private float mLastY;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(STROKE_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 6dp converted to pixels, e.g. 12 px at density 2.0.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()));
    }

    /**
     * The drawing so far, or null before the view has a size.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example a 1080x1600 measurement becomes 1080x1080.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero width or height, which the view can have before
        // layout.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A new bitmap per size change; the old one is copied at 0,0 unscaled, so shrinking crops
        // the drawing.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Keeps what was drawn when the view is resized.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        mBitmap = bitmap;
        mCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bitmap first, then the unfinished stroke on top, so the current stroke is visible before
        // it is committed.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops anything left from a cancelled or unfinished gesture.
                mPath.reset();
                mPath.moveTo(x, y);
                // A tap leaves a dot.
                mPath.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A quadratic curve with the previous point as control, ending at the midpoint,
                // smooths the line: last (10,10), now (20,30) gives control (10,10), end (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the lift point, commits it to the bitmap, then clears the
                // path so onDraw does not draw it twice.
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                break;
            default:
                // Other actions, such as extra pointers, are consumed without updating the last
                // point or redrawing.
                return true;
        }
        // The next MOVE uses this point as its control point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the following MOVE and UP
        // events.
        return true;
    }
}
