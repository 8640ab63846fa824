/*
 * Lists invite-code packages that can be bought with gems as cards in a RecyclerView, and runs the
 * purchase flow when a card is tapped. The constructor builds a fixed list of Data rows from the
 * user manager's invite-code products. onBindViewHolder fills and sizes each card from that list,
 * and ViewHolder.onClick reads the same list by adapter position. A tap compares the package's gem
 * price with the user's gem balance. It then either shows a not-enough-gems dialog, or asks for
 * confirmation and, on yes, asks the user manager to buy the package by its product id.
 */
package co.wellafen.famous.activity.store.adapter;

import android.content.Context;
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
import co.wellafen.famous.network.packet.response.InviteCodePackageResponse;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.ViewHolder> {
    /**
     * Card images in display order; products past the fourth reuse the last entry (see the
     * constructor).
     */
    int[] IMAGES = {R.drawable.ic_codepack_1,
            R.drawable.ic_codepack_2,
            R.drawable.ic_codepack_3,
            R.drawable.ic_codepack_4,
    };
    /**
     * Filled only in the constructor; no other method adds or removes rows, so the cards reflect
     * the products as they were when the adapter was created.
     */
    private ArrayList<Data> mDataset = new ArrayList<>();

    /**
     * Application context, used in onBindViewHolder to resolve the yellow top-frame colour.
     */
    private Context context;

    /**
     * One card: code is the number of invite codes in the package, gem its gem price, packageId
     * the id sent on purchase, imageId a drawable resource.
     */
    class Data {
        public int code;
        public int gem;
        public String title;
        public String packageId;
        public int imageId;

        public Data(int code, int gem, String title, String packageId, int imageId) {
            this.code = code;
            this.gem = gem;
            this.title = title;
            this.packageId = packageId;
            this.imageId = imageId;
        }
    }

    /**
     * Reads products through CoreServices, so the user manager must already hold the invite-code
     * product list when the adapter is created.
     */
    public CodeAdapter() {
        context = CoreServices.getApplicationContext();
        ArrayList<InviteCodePackageResponse.InviteCodeProduct> products = CoreServices.getUserManager().getInviteCodeProducts();

        for (int i = 0; i < products.size(); i++) {
            InviteCodePackageResponse.InviteCodeProduct product = products.get(i);
            // Clamps the image index to the last image: with six products, rows 0 to 3 get images
            // 1 to 4, and rows 4 and 5 both get IMAGES[3].
            int j = i;
            if (i >= IMAGES.length) {
                j = IMAGES.length - 1;
            }
            mDataset.add(new Data(product.invites, product.cost.cost, product.title, product.productid, IMAGES[j]));
        }
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same item_heart_row layout as HeartAdapter, so the ids looked up in
        // ViewHolder must exist in that layout.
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

        // The number field shows the code count and the price field shows the gem cost, both
        // formatted by Utility.fromIntegerToCurrencyString.
        holder.mNumberView.setText(Utility.fromIntegerToCurrencyString(data.code));
        holder.mPriceView.setText(Utility.fromIntegerToCurrencyString(data.gem));


        // The 4dp gap is used as the margin on every side and is also passed to
        // getPurchaseItemWidth to derive the card width.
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
        // The colour is set on every bind, so a recycled view shows it no matter which row it last
        // held.
        holder.mTopFrame.setBackgroundColor(context.getResources().getColor(R.color.yellow));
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

        /**
         * The holder is the click listener for the whole card, so a tap anywhere on it runs
         * onClick.
         */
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
            // The position is read at tap time, not stored at bind time, so it matches the row the
            // holder currently shows.
            int pos = getAdapterPosition();

            final Data data = mDataset.get(pos);

            // Only a strictly higher price is refused: a cost of 50 with a balance of 50 goes on
            // to the confirm dialog.
            if (data.gem > CoreServices.getUserManager().getMeObject().gems.balance) {
                new MaterialDialog.Builder(v.getContext())
                        .content(R.string.not_enough_gems)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {

                            }
                        })
                        .show();
            } else {

                // A JSONException here only drops the analytics event; the confirm dialog still
                // opens.
                try {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("Codes", Utility.fromIntegerToCurrencyString(data.code));

                    AmplitudeManager.logEvent("Store - Buy Code Tapped",eventProperties);

                } catch (JSONException e) {
                }

                new MaterialDialog.Builder(v.getContext())
                        .content(String.format("Are you sure you want to buy %s keys for %s gems?", Utility.fromIntegerToCurrencyString(data.code), Utility.fromIntegerToCurrencyString(data.gem)))
                        .negativeText(R.string.no)
                        .positiveText(R.string.yes)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Codes", Utility.fromIntegerToCurrencyString(data.code));

                                    AmplitudeManager.logEvent("Store - Buy Code Confirmed", eventProperties);

                                } catch (JSONException e) {
                                }
                                // The purchase request goes out only after the user confirms, and
                                // it identifies the package by its product id, not by list
                                // position.
                                CoreServices.getUserManager().fetchPurchaseInviteCode(data.packageId);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Cancelling only logs an event; no purchase request is made.
                                try {
                                    JSONObject eventProperties = new JSONObject();
                                    eventProperties.put("Codes", Utility.fromIntegerToCurrencyString(data.code));

                                    AmplitudeManager.logEvent("Store - Buy Code Cancelled", eventProperties);

                                } catch (JSONException e) {
                                }
                            }
                        })
                        .show();
            }
        }
    }

}
