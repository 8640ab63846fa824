/*
 * LinearLayout that draws its content through an offscreen layer. The layer uses an alpha value
 * stored by setAlpha(int), where 255 is opaque, and the value is applied on the next draw.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FamousAlphaLinearLayout extends LinearLayout {

    private int mAlpha = 255;

    public FamousAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing that flag makes onDraw run so the alpha
        // layer can be saved.
        setWillNotDraw(false);
    }

    public FamousAlphaLinearLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int opacity) {
        mAlpha = opacity;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), mAlpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
    }
}
