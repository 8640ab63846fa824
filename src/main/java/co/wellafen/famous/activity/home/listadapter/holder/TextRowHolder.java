/*
 * Row holder that adds only a word text view to the shared row views.
 */
package co.wellafen.famous.activity.home.listadapter.holder;

import android.widget.TextView;

public class TextRowHolder extends BaseRowHolder {
    public TextView wordView;
}
