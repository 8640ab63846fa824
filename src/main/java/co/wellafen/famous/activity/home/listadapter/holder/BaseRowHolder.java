/*
 * Caches the child views shared by list rows (dots, title, like text, image and layout, primary
 * image) so adapters can rebind them without new lookups.
 */
package co.wellafen.famous.activity.home.listadapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.extension.FamousMixImageView;
import co.wellafen.famous.extension.FamousTextView;

public class BaseRowHolder {
    public TextView dots;
    public FamousTextView title;
    public FamousTextView likeTxt;
    public ImageView primaryImg;

    public FamousMixImageView likeImg;
    public View likeLayout;
}
