/*
 * Sets the bold font after the superclass constructor has run, so it replaces any font that
 * constructor applied, whatever the XML says; in the layout editor's edit mode no font is loaded.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FamousTextView drawn in the bold font "Soleil-Bold", whatever customFont the XML gives.
 */
public class FamousTextViewBold extends FamousTextView {
    private static final String BOLD_FONT = "Soleil-Bold";

    public FamousTextViewBold(Context context) {
        super(context);
        if (!isInEditMode()) {
            setCustomFont(context, BOLD_FONT);
        }
    }

    public FamousTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setCustomFont(context, BOLD_FONT);
        }
    }
}
