/*
 * Turns a paginated list of wall posts, text and photo, into RecyclerView rows, and handles taps
 * on those rows. Each source item from the PaginateCall becomes a RowDetail that holds a view
 * type, a BaseData with the fields to display, and the item's index in the source list; binding
 * reads only the RowDetail. The source list and mDisplayableItems must stay in step: removal
 * shifts posOfSource, and updates and likes write to both. A footer row with null data shows
 * progress while another page loads; enableProgress adds it and disableProgress removes it. In
 * each post row, the dot opens an options dialog and the like area sends a like request.
 */
package co.wellafen.famous.activity.profile.listadapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.home.listadapter.data.BaseData;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.extension.FamousMixImageView;
import co.wellafen.famous.helpshift.HelpshiftManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.profilewall.BaseWallItem;
import co.wellafen.famous.network.data.profilewall.PhotoItem;
import co.wellafen.famous.network.data.profilewall.TextItem;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterProgressCallback {

    /**
     * getItemViewType returns whatever the RowDetail holds, so every value stored in viewType must
     * match one of these three cases.
     */
    private static final int TYPE_TEXT_ITEM = 0;
    private static final int TYPE_PHOTO_ITEM = 1;
    private static final int TYPE_FOOTER = 4;

    private RecyclerView mList;

    // the class should provide a latest start index and an array of data that is going to be displayed.
    private PaginateCall mPaginateCallSource;
    /**
     * changeThemeColor and the two sync methods read this again to refresh mMeObject.
     */
    public UserManager mUserManager;

    /**
     * Holds one RowDetail per source item, plus an optional footer row at the end; a row's index
     * here is its adapter position, not its source index.
     */
    protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<>();
    BaseFragment mFragment;
    /**
     * A snapshot of the current user, used only for the theme colour of liked posts; it stays
     * stale until one of the three refresh methods reloads it.
     */
    Me mMeObject;

    public WallRecyclerListAdapter(RecyclerView list, PaginateCall paginateCall, BaseFragment fragment) {
        mList = list;
        mPaginateCallSource = paginateCall;
        mUserManager = CoreServices.getUserManager();
        mFragment = fragment;
        // The user object is read once here, so a later theme change shows only after
        // changeThemeColor or a sync method runs.
        mMeObject = mUserManager.getMeObject();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View v;

        // Each view type inflates its own layout; text and photo holders share their click
        // handling through BasicViewHolder.
        switch (viewType) {

            case TYPE_TEXT_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wall_base_row, parent, false);
                holder = new TextViewHolder(v, this);
                break;

            case TYPE_PHOTO_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wall_photo_row, parent, false);

                holder = new PhotoViewHolder(v, this);
                break;

            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_footer_row, parent, false);
                holder = new FooterViewHolder(v);

                break;
        }

        return holder;
    }

    /**
     * Fills the fields shared by text and photo rows from the row's BaseData.
     */
    private void fill_basic_holder(BasicViewHolder holder, BaseData data) {
        Utility.setImageFromUrl(holder.primaryImg, data.primaryImageUrl, data.theme);
        holder.wordView.setText(data.word);
        holder.titleView.setText(data.title);

        // A zero like count shows empty text rather than "0"; for example, 0 likes gives "" and 3
        // likes gives "3".
        if (data.likes > 0)
            holder.likeNumView.setText(String.valueOf(data.likes));
        else
            holder.likeNumView.setText("");

        // A liked post uses the current user's theme colour, and any other post gets gray.
        if (data.you_like) {
            holder.likeImg.setBackgroundColor(Utility.getThemeColor(mMeObject.getTheme()));
        } else {
            holder.likeImg.setBackgroundColor(mFragment.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        RowDetail wallData = getItem(position);
        switch (viewType) {
            case TYPE_TEXT_ITEM:
                fill_basic_holder((BasicViewHolder) holder, wallData.data);
                break;

            // Photo rows fill the shared fields first, then load the post photo into their extra
            // image view.
            case TYPE_PHOTO_ITEM:
                fill_basic_holder((BasicViewHolder) holder, wallData.data);
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                Utility.setImageFromUrl(photoViewHolder.imageView, wallData.data.photoUrl, wallData.data.theme);
                break;

            // The footer shows only a progress layout, so it has no data to bind.
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mDisplayableItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDisplayableItems.get(position).viewType;
    }

    public RowDetail getItem(int position) {
        return mDisplayableItems.get(position);
    }

    private void addBoldStringToBuilder(SpannableStringBuilder sb, String input) {

        SpannableString boldText = new SpannableString(input);

        boldText.setSpan(new FamousBoldSpan(), 0, boldText.length(), 0);
        sb.append(boldText);
    }

    /**
     * With two people whose ids differ, this writes "source to target"; with a null target, or one
     * with the same id, it writes only the source name. The one call here passes null, so titles
     * hold only the poster's name.
     */
    private void setTitle(BasePerson source_person, BasePerson target_person, SpannableStringBuilder sb) {
        if (target_person != null) {
            if (!source_person.id.equals(target_person.id)) {
                sb.append(source_person.getTwitterName());
                sb.append(" to ");
                sb.append(target_person.getTwitterName());

            } else
                sb.append(source_person.getTwitterName());

        } else {
            sb.append(source_person.getTwitterName());

        }

    }

    /**
     * Converts one source item into a RowDetail and appends it, keeping posOfSource as the index
     * needed to find the item again in the source list.
     */
    void addSingleElementToDisplayableItems(BaseWallItem w, int posOfSource) {

        RowDetail rd = new RowDetail();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        BaseData data = new BaseData();

        rd.data = data;
        rd.posOfSource = posOfSource;

        data.id = w.id;

        // Every item is cast to TextItem to read the person, status and like fields, so photo
        // items must cast to TextItem too.
        TextItem textItem = (TextItem) w;
        data.primaryImageUrl = textItem.person.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
        setTitle(textItem.person, null, sb);
        data.word = textItem.status;
        data.likes = textItem.like_count;
        data.you_like = textItem.you_like;


        // mytype: 0 = text post, 1 = photo post
        switch (w.mytype) {

            case 0:

                rd.viewType = TYPE_TEXT_ITEM;
                break;

            case 1:
                PhotoItem photoItem = (PhotoItem) w;
                data.photoUrl = photoItem.photo.display;
                rd.viewType = TYPE_PHOTO_ITEM;
                break;
        }

        // The title is set after the switch, so both post types get the same poster-name title.
        rd.data.title = sb;

        mDisplayableItems.add(rd);
    }

    /**
     * Rebuilds every row from the whole source list, so posOfSource equals the loop index. clear()
     * also drops any footer row.
     */
    public void loadInitDataToDisplayableItems() {

        mDisplayableItems.clear();
        ArrayList<BaseWallItem> array = mPaginateCallSource.getData();

        for (int i = 0; i < array.size(); i++) {
            addSingleElementToDisplayableItems(array.get(i), i);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends rows only for items from the latest page. For example, if the source grows from 20
     * to 40 items with a start index of 20, rows for source indexes 20 to 39 are added.
     */
    public void addMoreDataToDisplayableItems() {

        ArrayList<BaseWallItem> data = mPaginateCallSource.getData();


        int begin = mPaginateCallSource.getLatestStartIndex();

        for (int i = begin; i < data.size(); i++) {

            addSingleElementToDisplayableItems(data.get(i), i);
        }

        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to its source item through posOfSource. A mytype of 0 reads the
     * TextItem person, and any other mytype reads the PhotoItem person.
     */
    public BasePerson getSourcePersonFromDataSource(int pos) {
        int posOfSource = getItem(pos).posOfSource;
        BaseWallItem item = (BaseWallItem) mPaginateCallSource.getData().get(posOfSource);

        return (item.mytype == 0) ? ((TextItem) item).person : ((PhotoItem) item).person;
    }

    /**
     * Removes the first row whose id matches, along with its source item. Once a source item is
     * removed, the items after it shift down one place, and so does the posOfSource of the rows
     * after it. An unknown id, or a null one, changes nothing.
     */
    public void removeOnePostFromWall(String postId) {
        if (postId == null)
            return;

        int pos = -1;
        RowDetail p = null;

        for (int i = 0; i < mDisplayableItems.size(); i++) {

            p = mDisplayableItems.get(i);

            // The footer row has null data and is skipped.
            if (p.data != null && p.data.id.equals(postId)) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {

            ArrayList<BaseWallItem> array = mPaginateCallSource.getData();

            // posOfSource is an int, so this removes by index, not by object. It must run before
            // the loop below lowers the later indexes.
            array.remove(p.posOfSource);
            mDisplayableItems.remove(pos);
            for (int i = pos; i < mDisplayableItems.size(); i++) {
                mDisplayableItems.get(i).posOfSource--;
            }
            // Only the removed position is notified, so the other rows keep their holders and the
            // removal can animate.
            notifyItemRemoved(pos);
        }
    }

    /**
     * Replaces a post's source item and refreshes its like state in place. A mytype other than 0
     * or 1 is ignored, and so is an id with no matching row.
     */
    public void updateOnePost(BaseWallItem feedItem) {

        String postId = feedItem.id;
        boolean isTextItem;

        if (feedItem.mytype == 0)
            isTextItem = true;
        else if (feedItem.mytype == 1)
            isTextItem = false;
        else
            return;

        int pos = -1;
        RowDetail p = null;

        for (int i = 0; i < mDisplayableItems.size(); i++) {

            p = mDisplayableItems.get(i);

            if (p.data != null && p.data.id.equals(postId)) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {

            ArrayList<BaseWallItem> array = mPaginateCallSource.getData();
            // When posOfSource is out of range the row stays unchanged, but it is still notified
            // and rebound below.
            if (p.posOfSource < array.size()) {
                if (isTextItem) {
                    array.set(p.posOfSource, (TextItem) feedItem);
                } else {
                    array.set(p.posOfSource, (PhotoItem) feedItem);
                }

                // Only the like fields are copied into the row; the title, text and photo keep the
                // values built when the row was added.
                RowDetail rd = mDisplayableItems.get(pos);
                rd.data.you_like = feedItem.you_like;
                rd.data.likes = feedItem.like_count;
            }

            notifyItemChanged(pos);
        }
    }

    /**
     * Empties only the rows, not the source list. It notifies only when a row was actually
     * removed.
     */
    public void clear() {

        if (mDisplayableItems.size() > 0) {
            mDisplayableItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Reloads the user so that liked hearts are rebound in the new theme colour.
     */
    public void changeThemeColor() {

        mMeObject = mUserManager.getMeObject();
        notifyDataSetChanged();
    }

    /**
     * Same refresh as changeThemeColor: reload the user and rebind every row.
     */
    public void importAndSyncWithTwitter() {

        mMeObject = mUserManager.getMeObject();
        notifyDataSetChanged();
    }

    /**
     * Same refresh again: reload the user and rebind every row.
     */
    public void synceWithTwitter() {

        mMeObject = mUserManager.getMeObject();
        notifyDataSetChanged();
    }

    @Override
    public void enableProgress() {
        RowDetail rd = new RowDetail();
        rd.viewType = TYPE_FOOTER;
        mDisplayableItems.add(rd);
        notifyItemInserted(getItemCount()-1);
    }

    @Override
    public void disableProgress() {

        int index = mDisplayableItems.size() - 1;
        if (index >= 0) {
            RowDetail rd = mDisplayableItems.get(index);

            if (rd.viewType == TYPE_FOOTER) {
                mDisplayableItems.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * One adapter row. For the footer, data stays null and posOfSource is never used.
     */
    public class RowDetail {

        public int viewType;
        public int posOfSource;
        public BaseData data;
    }

    /**
     * Holds the adapter only weakly, so a holder does not keep it alive; once it has been
     * collected, taps do nothing.
     */
    public static class BasicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView primaryImg;
        public TextView titleView;
        public TextView likeNumView;
        public FamousMixImageView likeImg;
        public TextView wordView;
        public WeakReference<WallRecyclerListAdapter> mAdapter;


        public BasicViewHolder(View v, WallRecyclerListAdapter adp) {
            super(v);

            mAdapter = new WeakReference<>(adp);
            primaryImg = (ImageView) v.findViewById(R.id.img_owner);
            titleView = (TextView) v.findViewById(R.id.txt_title);
            likeNumView = (TextView) v.findViewById(R.id.txt_like);
            likeImg = (FamousMixImageView) v.findViewById(R.id.img_like);
            wordView = (TextView) v.findViewById(R.id.txt_word);

            // Two click targets share one listener: the dot opens options, and the like area likes
            // the post.
            v.findViewById(R.id.txt_dot).setOnClickListener(this);
            v.findViewById(R.id.layout_like).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // This can be NO_POSITION (-1) while a layout change is pending; the tap is dropped.
            int pos = getAdapterPosition();

            WallRecyclerListAdapter adapter = mAdapter.get();
            if (adapter != null && pos != RecyclerView.NO_POSITION) {

                FragmentActivity parentActivity = mAdapter.get().mFragment.getActivity();

                // a tap while the keyboard is open only closes the keyboard
                if (parentActivity instanceof ProfileActivity) {
                    if(((ProfileActivity)parentActivity).isKeyboardVisible()){
                        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(parentActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                        return;
                    }
                } else {
                    if(((TabActivity) parentActivity).isKeyboardVisible()) {
                        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(parentActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                        return;
                    }
                }

                RowDetail detail;
                detail = adapter.getItem(pos);

                if (v.getId() == R.id.txt_dot) {

                    // On a profile page the activity's isMeProfile flag picks the option set; any
                    // other host always passes true.
                    if (parentActivity instanceof ProfileActivity) {
                        showOptionDialogs(detail.data.id, adapter.mFragment.getActivity(),
                                adapter.mFragment.getPageId(), ((ProfileActivity) parentActivity).isMeProfile());
                    } else
                        showOptionDialogs(detail.data.id, adapter.mFragment.getActivity(),
                                adapter.mFragment.getPageId(), true);
                } else if (v.getId() == R.id.layout_like && !detail.data.you_like) {

                    // The request is sent and the row is updated right away, without waiting for
                    // the reply. A post already liked takes no second like.
                    CoreServices.getUserManager().fetchLikePost(detail.data.id, adapter.mFragment.getPageId());
                    likeOnePostUpdate(adapter, pos);
                }

            }
        }

        /**
         * Updates the source item and the row together, then writes straight to this holder's
         * views instead of notifying the adapter. For example, 3 likes becomes 4 in both places
         * and on screen.
         */
        private void likeOnePostUpdate(WallRecyclerListAdapter adapter, int pos) {

            if (pos >= 0) {
                ArrayList<BaseWallItem> array = adapter.mPaginateCallSource.getData();
                RowDetail rd = adapter.mDisplayableItems.get(pos);

                if (rd.posOfSource < array.size()) {
                    BaseWallItem sourceItem = array.get(rd.posOfSource);
                    sourceItem.you_like = true;
                    sourceItem.like_count++;

                    rd.data.you_like = true;
                    rd.data.likes++;
                }

                // These views are set even when posOfSource was out of range; in that case the
                // count shown is the unchanged one, but the heart still takes the theme colour.
                likeNumView.setText(String.valueOf(rd.data.likes));
                likeImg.setBackgroundColor(Utility.getThemeColor(adapter.mMeObject.getTheme()));
            }

        }

        /**
         * isMe picks between the two option arrays. In the dialog, choice 0 reports the post
         * through Helpshift and choice 1 sends a delete request with the page id; any other choice
         * does nothing.
         */
        private void showOptionDialogs(final String postId, final Activity activity, final int pageId, boolean isMe) {

            ButtonItemAdapter btnAdapter;
            if (isMe)
                btnAdapter = new ButtonItemAdapter(activity, R.array.me_post_options_array);
            else
                btnAdapter = new ButtonItemAdapter(activity, R.array.post_options_array);

            new MaterialDialog.Builder(activity)
                    .title(R.string.options)
                    .adapter(btnAdapter, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    dialog.dismiss();
                                    HelpshiftManager.showReportPost(activity, postId);
                                    break;

                                case 1:
                                    dialog.dismiss();
                                    // Only the request is sent here; this method does not remove
                                    // the row.
                                    CoreServices.getUserManager().fetchDeletePost(postId, pageId);
                                    break;
                            }
                        }
                    }).show();
        }

    }

    /**
     * Adds the photo view that onBindViewHolder fills for TYPE_PHOTO_ITEM rows; the like and
     * option clicks come from BasicViewHolder.
     */
    public static class PhotoViewHolder extends BasicViewHolder {

        public ImageView imageView;

        public PhotoViewHolder(View v, WallRecyclerListAdapter adp) {
            super(v, adp);
            imageView = (ImageView) v.findViewById(R.id.img_profile);
        }
    }

    /**
     * Adds no views of its own; it exists so text rows get their own holder type with the shared
     * behaviour.
     */
    public static class TextViewHolder extends BasicViewHolder {

        public TextViewHolder(View v, WallRecyclerListAdapter adp) {
            super(v, adp);
        }
    }

    /**
     * Holder for the footer progress row.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public View progressView;
        public View layoutView;

        public FooterViewHolder(View view) {

            super(view);

            progressView = view.findViewById(R.id.progress_view);
            layoutView = view.findViewById(R.id.layout);
        }
    }

}
