/*
 * Lists heart packages that can be bought with gems as cards in a RecyclerView, and runs the
 * purchase flow when a card is tapped. The constructor turns the user manager's heart products
 * into a fixed list of Data rows, each with one of five card images. onBindViewHolder fills and
 * sizes each card from that list, and ViewHolder.onClick reads the same list by adapter position.
 * A tap refuses any package that costs more gems than the user's balance. Otherwise it logs an
 * event, asks for confirmation and, on yes, asks the user manager to buy the package by its
 * product id.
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
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.packet.response.HeartPackageResponse;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartAdapter extends RecyclerView.Adapter<HeartAdapter.ViewHolder> {

    /**
     * Filled only in the constructor, so the cards reflect the heart products as they were when
     * the adapter was created.
     */
    private ArrayList<HeartAdapter.Data> mDataset = new ArrayList<>();

    /**
     * coin holds the number of hearts in the package (from product.hearts), gem its gem price,
     * packageId the id sent on purchase.
     */
    class Data {
        public int coin;
        public int gem;
        public String title;
        public String packageId;
        public int imageId;

        public Data(int coin, int gem, String title, String packageId, int imageId) {
            this.coin = coin;
            this.gem = gem;
            this.title = title;
            this.packageId = packageId;
            this.imageId = imageId;
        }
    }

    /**
     * Five card images in display order; products from the sixth on reuse the last one.
     */
    int[] IMAGES = {R.drawable.ic_heartpack_1,
            R.drawable.ic_heartpack_2,
            R.drawable.ic_heartpack_3,
            R.drawable.ic_heartpack_4,
            R.drawable.ic_heartpack_5,
    };


    public HeartAdapter() {

        // The user manager must already hold the heart product list when this runs, since the rows
        // are built only here.
        ArrayList<HeartPackageResponse.HeartProduct> products = CoreServices.getUserManager().getHeartProducts();
        for (int i = 0; i < products.size(); i++) {
            HeartPackageResponse.HeartProduct product = products.get(i);
            // Clamps the image index: with seven products, rows 0 to 4 get images 1 to 5, and rows
            // 5 and 6 both get IMAGES[4].
            int j = i;
            if (i >= IMAGES.length) {
                j = IMAGES.length - 1;
            }
            mDataset.add(new Data(product.hearts, product.gems, product.title, product.productid, IMAGES[j]));
        }
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as CodeAdapter, with ids such as img_coin and txt_coin_number.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Data data = mDataset.get(position);
        holder.mTextView.setText(data.title);
        holder.mImageView.setImageResource(data.imageId);

        // The number field shows the heart count and the price field shows the gem cost, both
        // formatted by Utility.fromIntegerToCurrencyString.
        holder.mNumberView.setText(Utility.fromIntegerToCurrencyString(data.coin));
        holder.mPriceView.setText(Utility.fromIntegerToCurrencyString(data.gem));

        // The 4dp gap is both the margin on every side and the input that getPurchaseItemWidth
        // uses to derive the card width.
        int space = (int) Utility.fromDpToPixel(4); // 4dp to pixel
        int width = Utility.getPurchaseItemWidth(space);

        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(space, space, space, space);
        holder.mContainer.setLayoutParams(params);

        // Keeps the top frame at a 7:5 width to height ratio: a 280 px wide card gets a 200 px
        // tall frame, and the cast drops any fraction.
        int frameHeight = (int) (width / 7.0 * 5.0);
        LinearLayout.LayoutParams topFrameParams = new LinearLayout.LayoutParams(width, frameHeight);
        holder.mTopFrame.setLayoutParams(topFrameParams);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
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
            mTextView = (TextView) view.findViewById(R.id.txt_title);
            mImageView = (ImageView) view.findViewById(R.id.img_coin);
            mNumberView = (TextView) view.findViewById(R.id.txt_coin_number);
            mContainer = view.findViewById(R.id.layout_root);
            mTopFrame = view.findViewById(R.id.frame_top);
            mPriceView = (TextView) view.findViewById(R.id.txt_price);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the row the recycled holder
            // currently shows.
            int pos = getAdapterPosition();

            final HeartAdapter.Data data = mDataset.get(pos);

            // Only a strictly higher price is refused: a package costing 120 gems with a balance
            // of 120 goes on to the confirm dialog.
            if(data.gem > CoreServices.getUserManager().getMeObject().gems.balance)
            {
                new MaterialDialog.Builder(v.getContext())
                        .content(R.string.not_enough_gems)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {

                            }
                        })
                        .show();
            }else {

                // A JSONException here only drops the analytics event; the confirm dialog still
                // opens.
                try {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("Hearts", Utility.fromIntegerToCurrencyString(data.coin));

                    AmplitudeManager.logEvent("Store - Buy Hearts Tapped", eventProperties);

                } catch (JSONException e) {
                }

                // data is final, so the callbacks below, which run after the user answers, act on
                // the package that was tapped.
                new MaterialDialog.Builder(v.getContext())
                        .content(String.format("Are you sure you want to buy %s ♡ for %s gems?", Utility.fromIntegerToCurrencyString(data.coin), Utility.fromIntegerToCurrencyString(data.gem)))
                        .negativeText(R.string.no)
                        .positiveText(R.string.yes)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The purchase request is sent before the confirmed event is
                                // logged, and it identifies the package by its product id, not by
                                // list position.
                                CoreServices.getUserManager().fetchPurchaseHeart(data.packageId);

                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Hearts", Utility.fromIntegerToCurrencyString(data.coin));

                                    AmplitudeManager.logEvent("Store - Buy Hearts Confirmed", eventProperties);

                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Cancelling only logs an event; no purchase request is made.
                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Hearts", Utility.fromIntegerToCurrencyString(data.coin));

                                    AmplitudeManager.logEvent("Store - Buy Hearts Cancelled", eventProperties);

                                } catch (JSONException e) {
                                }
                            }
                        })
                        .show();
            }
        }
    }

}
