/*
 * Row holder that adds a word text view and an image view to the shared row views.
 */
package co.wellafen.famous.activity.home.listadapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class PhotoRowHolder extends BaseRowHolder {
    public TextView wordView;
    public ImageView imageView;
}
