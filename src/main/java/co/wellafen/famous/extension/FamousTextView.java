/*
 * TextView that applies font assets loaded through FamousTypeFaces. When inflated from XML, it
 * reads the first FamousTextView styleable attribute as a font name and falls back to
 * Soleil-Regular if that attribute is missing. setTypeface(Typeface, int) is overridden to ignore
 * the Typeface passed in: bold requests get Soleil-Bold and every other style gets Soleil-Regular.
 * The context-only constructor applies no custom font of its own.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import co.wellafen.famous.R;

/**
 * Description:
 *   You can put a attr "customFont" in xml if you want to set a custom font
 */
public class FamousTextView extends TextView {
    private static final String DEFAULT_FONT = "Soleil-Regular";
    private static final String BOLD_FONT = "Soleil-Bold";

    public FamousTextView(Context context) {
        super(context, null);
    }

    public FamousTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            setCustomFont(context, attrs);
        }
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray attributeArray = ctx.obtainStyledAttributes(
                attrs,
                R.styleable.FamousTextView);

        // Index 0 is the first attribute of the FamousTextView styleable; null means the XML left
        // it unset.
        String customFont = attributeArray.getString(0);
        if (customFont == null) {
            setCustomFont(ctx, DEFAULT_FONT);
        } else {
            setCustomFont(ctx, customFont);
        }

        // The TypedArray is recycled only after the font name has been read from it.
        attributeArray.recycle();
    }

    /**
     *
     * @param ctx: context
     * @param asset: font name
     * @return whether the typeface was set
     */
    public boolean setCustomFont(Context ctx, String asset) {
        // Returns false when asset is null or FamousTypeFaces cannot load it, and in that case
        // leaves the current typeface unchanged.
        boolean set = false;
        if (asset != null) {
            Typeface tf = FamousTypeFaces.get(ctx, asset);
            if (tf != null) {
                setTypeface(tf);
                set = true;
            }
        }
        return set;
    }

    public boolean setDefaultDinFont(Context ctx) {
        return setCustomFont(ctx, DEFAULT_FONT);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only exactly BOLD maps to the bold font; BOLD_ITALIC and ITALIC both get Soleil-Regular.
        if (style == Typeface.BOLD) {
            Typeface boldFont = FamousTypeFaces.get(getContext(), BOLD_FONT);
            super.setTypeface(boldFont);
        } else {
            Typeface regularFont = FamousTypeFaces.get(getContext(), DEFAULT_FONT);
            super.setTypeface(regularFont);
        }
    }
}
