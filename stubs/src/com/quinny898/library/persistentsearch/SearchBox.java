/*
 * Plain stand-in for persistentsearch's SearchBox (com.quinny898.library.persistentsearch, not
 * served by Maven Central): a small working replacement with the members the app calls. Its views
 * are built in code.
 */
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar: closed it shows a label; toggleSearch opens it to a text field with a clear
 * button. Typing reports each change, the keyboard's search (or Enter) reports a non-empty search.
 */
public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        /**
         * This stub has no list of results, so nothing here ever calls onResultClick. In the
         * library, it is called when a shown search result is tapped.
         */
        void onResultClick(SearchResult result);
    }

    private final TextView mLabel;
    private final EditText mSearch;
    private final TextView mClear;
    private boolean mSearchOpen;
    private SearchListener mListener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mLabel = new TextView(context);
        mLabel.setText("Search");
        mLabel.setTextColor(Color.GRAY);
        addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSearch = new EditText(context);
        mSearch.setSingleLine(true);
        mSearch.setTextColor(Color.BLACK);
        mSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearch.setVisibility(GONE);
        addView(mSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mClear = new TextView(context);
        mClear.setText("\u2715");
        mClear.setTextColor(Color.DKGRAY);
        mClear.setPadding(padding, 0, padding, 0);
        mClear.setVisibility(GONE);
        addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (mListener != null) {
                    mListener.onSearchTermChanged(s.toString());
                }
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchString("");
                if (mListener != null) {
                    mListener.onSearchCleared();
                }
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    public void setHint(String hint) {
        mSearch.setHint(hint);
    }

    /** Replaces the text, with the cursor at its end. */
    public void setSearchString(String text) {
        mSearch.setText(text);
        mSearch.setSelection(mSearch.getText().length());
    }

    /** Puts text (e.g. a voice result) into the box, opening it first when closed. */
    public void populateEditText(String text) {
        if (!mSearchOpen) {
            toggleSearch();
        }
        setSearchString(text);
    }

    public boolean getSearchOpen() {
        return mSearchOpen;
    }

    /** Opens the box for typing, or closes it and drops its text. */
    public void toggleSearch() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSearchOpen) {
            mSearchOpen = false;
            setSearchString("");
            mSearch.setVisibility(GONE);
            mLabel.setVisibility(VISIBLE);
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
            if (mListener != null) {
                mListener.onSearchClosed();
            }
        } else {
            mSearchOpen = true;
            mLabel.setVisibility(GONE);
            mSearch.setVisibility(VISIBLE);
            mSearch.requestFocus();
            imm.showSoftInput(mSearch, InputMethodManager.SHOW_IMPLICIT);
            if (mListener != null) {
                mListener.onSearchOpened();
            }
        }
    }

    private void search() {
        String text = mSearch.getText().toString();
        if (text.length() > 0 && mListener != null) {
            mListener.onSearch(text);
        }
    }
}
