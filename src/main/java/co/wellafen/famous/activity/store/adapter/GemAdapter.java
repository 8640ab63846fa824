/*
 * Shows a fixed set of five gem packs as cards in a RecyclerView and starts a purchase when a card
 * is tapped. Each card's gem count, title and image come from a hard-coded array. Its price comes
 * from the price list of CoreServices.getGooglePurchaseManager(), matched by index. Binding and
 * clicking both use that list only when its length equals the number of packs. A tap logs an
 * analytics event and asks for confirmation; on yes, it passes the card's position to the purchase
 * manager.
 */
package co.wellafen.famous.activity.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.store.StoreFragment;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GemAdapter extends RecyclerView.Adapter<GemAdapter.ViewHolder> {

    /**
     * Order matters: position i is both the index into the price list and the value passed to
     * onBuyGemButtonClicked, so each card's shown price and bought pack come from the same index
     * in the purchase manager's list.
     */
    private Data[] mDataset = {
            new Data(100, R.string.gem_100, R.drawable.gempack1),
            new Data(1500, R.string.gem_1500, R.drawable.gempack2),
            new Data(4000, R.string.gem_4000, R.drawable.gempack3),
            new Data(12000, R.string.gem_12000, R.drawable.gempack4),
            new Data(30000, R.string.gem_30000, R.drawable.gempack5),
    };

    StoreFragment mFragment;

    /**
     * gem is the pack size shown on the card and logged in events; titleId and gemImageId are
     * resource ids.
     */
    class Data {
        public int gem;
        public int titleId;
        public int gemImageId;

        public Data(int gem, int titleId, int imageId) {
            this.gem = gem;
            this.titleId = titleId;
            this.gemImageId = imageId;
        }
    }

    public GemAdapter(StoreFragment fragment) {
        mFragment = fragment;
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_gem_row, whose ids differ from the heart row's (img_gem, txt_gem_number).
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gem_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Data data = mDataset[position];
        holder.mTextView.setText(data.titleId);
        holder.mImageView.setImageResource(data.gemImageId);

        holder.mNumberView.setText(Utility.fromIntegerToCurrencyString(data.gem));

        // Prices are read again on every bind, so cards bound after the price list has filled show
        // real prices.
        ArrayList<String> prices = CoreServices.getGooglePurchaseManager().getPriceList();

        // With five packs, a list of five prices gives card i the text prices.get(i); an empty or
        // partial list, say three entries, puts the error string on every card instead.
        if (prices.size() == mDataset.length) {
            holder.mPriceView.setText(prices.get(position));
        } else {
            holder.mPriceView.setText(R.string.error);
        }

        int space = (int)Utility.fromDpToPixel(4); // 4dp to pixel
        int width = Utility.getPurchaseItemWidth(space);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.setMargins(space, space, space, space);
        holder.mContainer.setLayoutParams(params);

        // Keeps the top frame at a 7:5 width to height ratio: a 280 px wide card gets a 200 px
        // tall frame.
        int frameHeight = (int)(width / 7.0 * 5.0);
        LinearLayout.LayoutParams topFrameParams = new LinearLayout.LayoutParams(width, frameHeight);
        holder.mTopFrame.setLayoutParams(topFrameParams);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView mTextView;
        public ImageView mImageView;
        public TextView mNumberView;
        public View mContainer;
        public View mTopFrame;
        public TextView mPriceView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mTextView = (TextView)view.findViewById(R.id.txt_title);
            mImageView = (ImageView)view.findViewById(R.id.img_gem);
            mNumberView = (TextView)view.findViewById(R.id.txt_gem_number);
            mContainer = view.findViewById(R.id.layout_root);
            mTopFrame = view.findViewById(R.id.frame_top);
            mPriceView = (TextView)view.findViewById(R.id.txt_price);
        }

        @Override
        public void onClick(View v) {
            // gem purchase

            if (CoreServices.getGooglePurchaseManager().getPriceList().size() == mDataset.length) {

                // Final so the dialog callbacks, which run later, use the position captured at tap
                // time.
                final int pos = getAdapterPosition();

                try {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("Gems", Utility.fromIntegerToCurrencyString(mDataset[pos].gem));

                    AmplitudeManager.logEvent("Store - Buy Gems Tapped", eventProperties);

                } catch (JSONException e) {
                }

                new MaterialDialog.Builder(v.getContext())
                        .content(String.format("Are you sure you want to buy %s gems?", Utility.fromIntegerToCurrencyString(mDataset[pos].gem)))
                        .negativeText(R.string.no)
                        .positiveText(R.string.yes)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Starts the purchase before the confirmed event is logged,
                                // passing the pack's index rather than its gem amount.
                                CoreServices.getGooglePurchaseManager().onBuyGemButtonClicked(pos);
                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Gems", Utility.fromIntegerToCurrencyString(mDataset[pos].gem));

                                    AmplitudeManager.logEvent("Store - Buy Gems Confirmed", eventProperties);

                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Cancelling only logs an event; the purchase manager is not
                                // called.
                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Gems", Utility.fromIntegerToCurrencyString(mDataset[pos].gem));

                                    AmplitudeManager.logEvent("Store - Buy Gems Cancelled", eventProperties);

                                } catch (JSONException e) {
                                }
                            }
                        })
                        .show();
            }
        }
    }

}
