/*
 * Serves a fixed array of texts, given directly or read once from an array resource, as list rows.
 * Each row is a FamousTextView styled once when created; recycled rows keep that styling and only
 * get new text. The text colour is fixed per adapter, with a default when none is given.
 */
package co.wellafen.famous.extension;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * List adapter for MaterialDialog.Builder.adapter: one text row per option, each a
 * FamousTextView (the dialog hands the row's text to its ListCallback).
 */
public class ButtonItemAdapter extends BaseAdapter {
    /**
     * ARGB black with alpha 0xDE, i.e. 222 of 255.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xDE000000;

    private final Context mContext;
    private final CharSequence[] mItems;
    private final int mTextColor;

    /**
     * The resource array is read here once; later resource changes are not seen.
     */
    public ButtonItemAdapter(Context context, int arrayResId) {
        this(context, context.getResources().getTextArray(arrayResId));
    }

    public ButtonItemAdapter(Context context, CharSequence[] items) {
        this(context, items, DEFAULT_TEXT_COLOR);
    }

    public ButtonItemAdapter(Context context, int arrayResId, int textColor) {
        this(context, context.getResources().getTextArray(arrayResId), textColor);
    }

    /**
     * All public constructors end here; the array reference is stored as given, so later edits to
     * the caller's array show in later getView calls.
     */
    private ButtonItemAdapter(Context context, CharSequence[] items, int textColor) {
        mContext = context;
        mItems = items;
        mTextColor = textColor;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable if the items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter.
        FamousTextView row = (FamousTextView) convertView;
        // Styling happens only for new rows; a recycled row already has font, padding, size and
        // colour.
        if (row == null) {
            row = new FamousTextView(mContext);
            row.setDefaultDinFont(mContext);
            // For example, at density 2.0 this is 48 px on each side.
            int padding = dp(24);
            row.setPadding(padding, 0, padding, 0);
            row.setMinHeight(dp(48));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(mTextColor);
            // AbsListView.LayoutParams because the parent is a list; full width, height from
            // content but no less than the 48dp minimum.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Set on every call so a recycled row shows this position's text.
        row.setText(mItems[position]);
        return row;
    }

    private int dp(int value) {
        // The cast truncates: 24dp at density 1.33 gives 31.92, stored as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
