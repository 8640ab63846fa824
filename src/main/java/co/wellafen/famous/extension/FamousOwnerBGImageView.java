/*
 * ImageView that paints its drawable cropped to fill the view, with slanted slivers cut from the
 * top and bottom edges. onDraw turns a bitmap drawable into a mutable copy, or a colour drawable
 * into a solid bitmap. Both then pass through getCroppedBitmap, which draws the two triangles and
 * composites the image with SRC_OUT so that only pixels outside them remain. Other drawable types
 * draw nothing.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.wellafen.famous.R;

public class FamousOwnerBGImageView extends ImageView {
    private Paint mPaint;
    /**
     * Angle in degrees of the top cut. tan(10°) ≈ 0.176, so on a 400-pixel-wide view the cut
     * reaches about 70 pixels down at the left edge.
     */
    private double TOP_DEGREE = 10.0;
    /**
     * Angle in degrees of the bottom cut. tan(3°) ≈ 0.052, so a 400-pixel-wide view loses about 21
     * pixels at its right edge.
     */
    private double BOTTOM_DEGREE = 3.0;

    Path mPath;

    public FamousOwnerBGImageView(Context context) {
        this(context, null);
    }

    public FamousOwnerBGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.pink));
        // The multiply filter also applies when the image is drawn with this paint, scaling each
        // channel by 0xCC/0xFF, about 80% brightness.
        mPaint.setColorFilter(new PorterDuffColorFilter(0xffCCCCCC, PorterDuff.Mode.MULTIPLY));
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Before layout the view has no size to build the output bitmap from, and
        // Bitmap.createBitmap rejects zero dimensions.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap b = null;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
            // Copying to a mutable ARGB_8888 bitmap lets getCroppedBitmap recycle its input
            // without recycling the drawable's own bitmap.
            Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
            b = getCroppedBitmap(bitmap);
        } else if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            b = getCroppedBitmapFromColor(color);
        }

        if (b != null) {
            // The paint still carries SRC_OUT from getCroppedBitmap, so the transfer mode is
            // cleared before drawing onto the view's canvas.
            mPaint.setXfermode(null);
            canvas.drawBitmap(b, 0, 0, mPaint);
        }
    }

    private Bitmap getCroppedBitmap(Bitmap bitmap) {
        int width = getWidth();
        int height = getHeight();
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, width, height);
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Reset so each draw holds only the triangles of the current size.
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width, 0);
        mPath.lineTo(0, (float) (Math.tan(TOP_DEGREE / 180 * Math.PI) * width));
        mPath.lineTo(0, 0);

        mPath.moveTo(0, height + 1);
        mPath.lineTo(width, height + 1);
        mPath.lineTo(width, (float) (height - Math.tan(BOTTOM_DEGREE / 180 * Math.PI) * width));
        mPath.lineTo(0, height + 1);
        mPath.close();

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawPath(mPath, mPaint);

        // SRC_OUT keeps the image only where the destination is transparent, so the triangles just
        // drawn become holes in the result.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        canvas.drawBitmap(bitmap, calculateBitmapRect(bitmap), rect, mPaint);
        // Both callers pass a private bitmap, either the copy made in onDraw or the bitmap built
        // in getCroppedBitmapFromColor, so recycling it leaves the drawable untouched.
        bitmap.recycle();

        return output;
    }

    private Bitmap getCroppedBitmapFromColor(int color) {
        int width = getWidth();
        int height = getHeight();

        Bitmap input = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(input);
        Paint paint = new Paint();
        paint.setColor(color);

        Rect rectDst = new Rect(0, 0, width, height);
        canvas.drawRect(rectDst, paint);
        return getCroppedBitmap(input);
    }

    /**
     * Returns the source region that fills the view without distortion, trimming the excess
     * equally from both sides. For example, a 1000×500 bitmap in a 400×400 view gives scale 0.8
     * and a region 500 wide, with pivot 250, so the region is (250, 0, 750, 500).
     */
    public Rect calculateBitmapRect(Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final float frameWidth = getWidth();
        final float frameHeight = getHeight();
        Rect rect;

        if (bitmapWidth * frameHeight > bitmapHeight * frameWidth) {
            // Horizontal crop for wide bitmaps
            final float scale = frameHeight / (float) bitmapHeight;
            final int pivot = Math.round((bitmapWidth - (frameWidth / scale)) / 2f);
            rect = new Rect(pivot, 0, (int) (frameWidth / scale) + pivot,
                    bitmapHeight);
        }
        else {
            // Vertical crop for tall bitmaps
            final float scale = frameWidth / (float) bitmapWidth;
            final int pivot = Math.round((bitmapHeight - (frameHeight / scale)) / 2f);
            rect = new Rect(0, pivot, bitmapWidth, (int) (frameHeight / scale)
                    + pivot);
        }
        return rect;
    }
}
