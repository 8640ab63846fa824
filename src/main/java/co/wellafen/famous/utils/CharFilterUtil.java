/*
 * Provides Android InputFilter classes for text fields. One keeps only the ASCII characters of the
 * typed text, one keeps an edit only if it contains a digit, and one keeps it if it contains a
 * digit, dash or parenthesis. Returning null from filter keeps the edit as typed, and returning an
 * empty string drops it.
 */
package co.wellafen.famous.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

public class CharFilterUtil {
    /**
     * Characters PhoneCharFilter accepts besides digits.
     */
    private final static char[] acceptedChars = new char[]{'-', '(', ')'};

    private static boolean memberOf(char c, char[] accepts) {
        for (char a : accepts) {
            if (c == a) return true;
        }
        return false;
    }

    public static class AsciiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            // out is sized for the case where every character is kept, and j counts the kept ones.
            // For example, typing aé1 keeps a and 1, so j ends at 2.
            char[] out = new char[end - start];

            int i = start, j = 0;
            while (i < end) {
                char c = src.charAt(i++);
                if (c <= '\u007f') {
                    out[j++] = c;
                }
            }

            // No ASCII characters left
            if (j == 0) return "";

            String converted = new String(out, 0, j);
            if (src instanceof Spanned) {
                // Carry the source spans over the whole filtered text
                SpannableString str = new SpannableString(converted);
                Spanned spannedSrc = (Spanned) src;
                Object[] spans = spannedSrc.getSpans(start, end, Object.class);
                for (Object span : spans) {
                    // Each span is stretched over all j kept characters, since dropped characters
                    // shift positions and the original offsets no longer line up.
                    str.setSpan(span, 0, j, spannedSrc.getSpanFlags(span));
                }
                return str;
            }
            else return converted;
        }
    }

    public static class DigitFilter implements InputFilter {
        /**
         * An edit is kept whole if any inserted character is a digit. Pasting a1 keeps both
         * characters, while typing a alone is dropped.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isDigit(c)) return null;
            }
            return "";
        }
    }

    public static class PhoneCharFilter implements InputFilter {
        /**
         * Same rule as DigitFilter, with dash and parentheses also counting, so typing ( alone is
         * kept and a1 is kept whole.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isDigit(c)) return null;
                else if (memberOf(c, acceptedChars)) return null;
            }
            return "";
        }
    }
}
