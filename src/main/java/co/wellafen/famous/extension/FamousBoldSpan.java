package co.wellafen.famous.extension;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import co.wellafen.famous.service.CoreServices;

/**
 * Span that draws its text in the bold font "Soleil-Bold"; when the font can't be loaded the text
 * is drawn in the default bold typeface instead.
 */
public class FamousBoldSpan extends MetricAffectingSpan {
    private static final String BOLD_FONT = "Soleil-Bold";

    @Override
    public void updateDrawState(TextPaint tp) {
        // Measure and draw use the same font, so the measured width matches the drawn text.
        apply(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        apply(tp);
    }

    private void apply(TextPaint tp) {
        // Looked up on every measure and draw; a null result falls back to the default bold
        // typeface.
        Typeface tf = FamousTypeFaces.get(CoreServices.getApplicationContext(), BOLD_FONT);
        if (tf == null) {
            tf = Typeface.DEFAULT_BOLD;
        }
        tp.setTypeface(tf);
    }
}
