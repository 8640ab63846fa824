package co.wellafen.famous.extension;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose "background colour" is mixed into its image: the colour fills the image's own
 * shape (e.g. a heart icon in the theme colour when liked, gray otherwise) instead of the whole
 * view's rectangle. With no image set, the colour becomes a plain background.
 */
public class FamousMixImageView extends ImageView {

    public FamousMixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Checked at call time: an image set later does not take over a colour already set as the
        // background.
        if (getDrawable() == null) {
            super.setBackgroundColor(color);
        } else {
            // SRC_IN keeps the image's alpha and replaces its colours, so transparent parts stay
            // transparent.
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
