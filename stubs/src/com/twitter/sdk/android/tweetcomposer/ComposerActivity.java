/*
 * Plain stand-in for Twitter Kit's tweet composer screen (com.twitter.sdk.android, not served by
 * Maven Central); nothing is posted to Twitter. "Tweet" keeps the text as key "last_tweet" of
 * SharedPreferences "twitter_stand_in" and finishes with RESULT_OK; Back finishes with
 * RESULT_CANCELED. Needs <activity android:name="com.twitter.sdk.android.tweetcomposer.ComposerActivity" />.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.twitter.sdk.android.Twitter;

/**
 * A composer with the prepared tweet text, editable, and a Tweet button that completes the share.
 */
public class ComposerActivity extends Activity {
    static final String EXTRA_TEXT = "tweet_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final EditText text = new EditText(this);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(Twitter.STAND_IN_SETTINGS, Context.MODE_PRIVATE).edit()
                        .putString("last_tweet", text.getText().toString()).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(tweet, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
