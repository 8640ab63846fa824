/*
 * Binds a list of TutorialRowData to cards inflated from item_person_row for the tutorial screens.
 * onCreateViewHolder inflates a card and caches its child views in a ViewHolder. onBindViewHolder
 * then copies one row's text, images and theme colours into that card. Row flags decide which
 * click handlers are attached: enablePriceClick forwards taps to a TutorialWelcomeActivity, and
 * showMoney forwards them to a TutorialBuySuccessActivity. The Activity passed in must therefore
 * be of the matching type whenever a row sets one of those flags.
 */
package co.wellafen.famous.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.tutorial.TutorialBuySuccessActivity;
import co.wellafen.famous.activity.tutorial.TutorialWelcomeActivity;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class TutorialPetsRecyclerAdapter extends RecyclerView.Adapter<TutorialPetsRecyclerAdapter.ViewHolder> {
    private ArrayList<TutorialRowData> mDataset;

    /**
     * Cast inside the click handlers to TutorialWelcomeActivity or TutorialBuySuccessActivity,
     * depending on which row flag attached the handler.
     */
    private Activity mActivity = null;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mCardLayout;
        public FamousTextViewBold name;
        public FamousTextViewBold price;
        public ImageView personImg;
        public ImageView personBGImg;
        public FamousTextView twitterUsername;
        public View ownerLayout;
        public View mLayoutOwner;
        public View mHarvestLayout;
        public View mMoneyLayout;
        public ImageView flame;
        public TextView mHarvestTxt;
        public ImageView mOwnerImg;
        public FamousTextViewBold mOwnerNameTxtView;

        /**
         * Looks up each child view once so binds can reuse the references. The owner layout starts
         * hidden until onBindViewHolder applies the row's showOwner flag.
         */
        public ViewHolder(View view) {
            super(view);
            mCardLayout = (view.findViewById(R.id.card));
            name = (FamousTextViewBold) view.findViewById(R.id.txt_name);
            price = (FamousTextViewBold) view.findViewById(R.id.price);
            personImg = (ImageView) view.findViewById(R.id.img_person);
            personBGImg = (ImageView) view.findViewById(R.id.img_person_bg);
            mOwnerImg = (ImageView) view.findViewById(R.id.img_owner);
            mOwnerNameTxtView = (FamousTextViewBold) view.findViewById(R.id.txt_belong);
            mMoneyLayout = view.findViewById(R.id.layout_money);
            twitterUsername = (FamousTextView) view.findViewById(R.id.txt_username);
            ownerLayout = view.findViewById(R.id.layout_owner);
            ownerLayout.setVisibility(View.GONE);
            mHarvestLayout = view.findViewById(R.id.layout_harvest);
            mHarvestTxt = (TextView) view.findViewById(R.id.txt_harvest);
            // Found by the same id as ownerLayout, so hiding it in the constructor and toggling it
            // in onBindViewHolder act on the same view.
            mLayoutOwner = view.findViewById(R.id.layout_owner);
            flame = (ImageView) view.findViewById(R.id.img_flame);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public TutorialPetsRecyclerAdapter(ArrayList<TutorialRowData> myDataset, Activity activity) {
        mDataset = myDataset;
        mActivity = activity;
        mContext = CoreServices.getApplicationContext();
    }

    private Context mContext;

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_person_row, parent, false);
        // The card is inflated with the parent for its layout params but not attached to it,
        // because RecyclerView adds the view itself.
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final TutorialRowData p = mDataset.get(position);
        holder.name.setText(p.name);
        holder.price.setText(Utility.fromLongToCurrencyString(p.price));
        holder.mOwnerNameTxtView.setText(p.ownerName);
        // The owner image is reset to the placeholder on every bind, so a recycled card never
        // shows an earlier row's owner picture.
        holder.mOwnerImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.steal_placeholder));
        // The harvest label uses a fixed amount of 100 formatted as currency, not a value from the
        // row.
        holder.mHarvestTxt.setText(String.format("%s available", Utility.fromLongToCurrencyString(100)));
        holder.twitterUsername.setText(p.twitterUsername);
        Utility.setImageFromUrl(holder.personBGImg, p.backgroundImgUrl, p.theme);
        Utility.setImageLightThemeFromUrl(mContext, holder.personImg, p.imageUrl, p.theme);
        // The money layout's background must be a GradientDrawable, or this cast throws
        // ClassCastException; its fill becomes the light variant of the row's theme colour.
        GradientDrawable bgShape = (GradientDrawable) holder.mMoneyLayout.getBackground();
        bgShape.setColor(Utility.getLightThemeColor(p.theme));

        Drawable drawable = holder.flame.getDrawable();
        // mutate() gives this image its own drawable state, so tinting one card's flame does not
        // recolour other flames that share the drawable.
        drawable.mutate().setColorFilter(Utility.getThemeColor(p.theme), PorterDuff.Mode.SRC_IN);

        // The listener is set when enabled and cleared otherwise, so a recycled holder keeps no
        // earlier row's listener and position.
        if (p.enablePriceClick) {
            holder.mMoneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmplitudeManager.logEvent("FTUE - First Screen - Card Tapped");
                    ((TutorialWelcomeActivity) mActivity).startStealActionActivity(position);
                }
            });
        } else {
            holder.mMoneyLayout.setOnClickListener(null);
        }

        // Visibility is set in both branches, so a recycled card does not keep the previous row's
        // owner layout state.
        if (p.showOwner) {
            holder.mLayoutOwner.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutOwner.setVisibility(View.GONE);
        }

        if (p.showMoney) {
            // One listener serves both the whole card and the harvest layout. A tap on either logs
            // the event, starts the harvest animation and advances the tutorial view state.
            View.OnClickListener collectMoneyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmplitudeManager.logEvent("FTUE - Second Screen - Bonus Collected");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The animation starts at the horizontal centre and top edge of the tapped
                    // view, in screen coordinates. For example, a view at (40, 300) that is 120
                    // pixels wide starts it at (100, 300).
                    CoreServices.getHarvestAnimationManager().handleClickOnBuySuccessActivity(location[0] + v.getWidth() / 2, location[1]);
                    ((TutorialBuySuccessActivity) mActivity).updateTutorialViewState1();
                }
            };
            holder.mCardLayout.setOnClickListener(
                    collectMoneyListener);
            holder.mHarvestLayout.setVisibility(View.VISIBLE);
            holder.mHarvestLayout.setOnClickListener(collectMoneyListener);
        } else {
            // Clearing the card listener and hiding the harvest layout undoes an earlier showMoney
            // bind on a recycled card. A hidden (GONE) harvest layout receives no taps.
            holder.mCardLayout.setOnClickListener(null);
            holder.mHarvestLayout.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so onCreateViewHolder ignores viewType and always
        // inflates the same card.
        return 0;
    }
}
