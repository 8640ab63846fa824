/*
 * Plain stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android, not served by Maven
 * Central). The intent opens the stand-in's ComposerActivity, which answers RESULT_OK once the
 * tweet is sent.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens a tweet composer holding the given text.
 */
public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra(ComposerActivity.EXTRA_TEXT, text);
        }
    }
}
