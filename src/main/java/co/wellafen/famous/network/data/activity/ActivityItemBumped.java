/*
 * Turns an activity entry's markup into a styled, clickable line. text_formatted is split on
 * "<person", and the regex matches each piece into a TokenInfo holding an id, a theme, a name and
 * the text that follows. The tokens are then appended in order, each as a clickable themed name
 * followed by its trailing text. If any piece fails to match, parsing stops and the result is the
 * fixed text "parse error".
 */
package co.wellafen.famous.network.data.activity;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityItemBumped extends BaseActivityItem {

    /**
     * Applied to each piece after "<person" has been cut off. The groups are id, theme number,
     * display name and everything after the closing tag; for ` id="7", theme="2">Ann</person>
     * bumped you` they are 7, 2, Ann and " bumped you".
     */
    static Pattern pattern = Pattern.compile(" id=\"(.*)\", theme=\"(.*)\">(.*)</person>(.*)");

    public String text;
    public String text_formatted;

    public CharSequence getString() {
        CharSequence result;
        ArrayList<TokenInfo> tokenArray = new ArrayList<>();
        boolean parseError = false;

        // Parse out all list elements
        String[] split = text_formatted.split("<person");
        if (split != null) {
            for (String s : split) {
                // Empty pieces, such as the one split produces before a leading "<person", are
                // skipped rather than treated as errors.
                if (s.length() != 0) {
                    Matcher matcher = pattern.matcher(s);

                    if (matcher.find() && matcher.groupCount() == 4) {
                        tokenArray.add(new TokenInfo(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4)));
                    } else {
                        Logging.error("fail to parse person token:" + s);
                        parseError = true;
                        break;
                    }
                }
            }
        } else {
            parseError = true;
            Logging.error("fail to parse:" + text_formatted);
        }

        // Turn token information into passable text
        if (parseError) {
            // On any failure the caller gets only this literal, never the tokens parsed before the
            // failure.
            result = "parse error";
        } else {
            SpannableStringBuilder initString = new SpannableStringBuilder();

            // Tokens keep the order of the source text, so names and their trailing text come back
            // in their original sequence.
            for (TokenInfo t : tokenArray) {
                initString.append(Utility.getClickableNameWithThemeColor(t.name, t.id, t.theme));
                initString.append(t.affix);
            }
            result = initString;

        }
        return result;
    }

    static class TokenInfo {
        public String name;
        public String id;
        public int theme;
        public String affix; // String located between </person> and the next <person token

        public TokenInfo(String id, String theme, String name, String affix) {
            this.name = name;
            this.id = id;
            // theme must be a decimal integer, because Integer.valueOf throws
            // NumberFormatException otherwise and that escapes getString.
            this.theme = Integer.valueOf(theme);
            this.affix = affix;
        }
    }
}
