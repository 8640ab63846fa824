/*
 * Backs a ListView of friends that can be invited through Twitter, built from a
 * FetchFriendsToInvitePaginate call's data list. The list starts with one header row, then has one
 * text row per friend, and can end with a temporary progress footer.
 * loadInitDataToDisplayableItems rebuilds the rows, addMoreDataToDisplayableItems appends a newly
 * fetched page, and enableProgress/disableProgress add and remove the footer. Tapping a friend who
 * has not been invited stores their Twitter id, then opens a tweet composer whose result goes back
 * to the fragment. After that, updateSingleInvitedRow swaps in that friend's updated data, both in
 * the shared paginate list and in the shown row.
 */
package co.wellafen.famous.activity.home.listadapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.calls.FetchFriendsToInvitePaginate;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.FragmentDataStorage;
import co.wellafen.famous.utils.Utility;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;

public class InviteListAdapter extends BaseAdapter implements AdapterProgressCallback {

    /**
     * Must be greater than the largest row type value, 2. ListView keeps a separate recycle pool
     * for each type and requires every getItemViewType result to be below this count.
     */
    protected static final int LIST_VIEW_TYPE_NUM = 3;
    protected static final int VIEW_TEXT_ROW = 0;
    protected static final int VIEW_FOOTER_ROW = 1;
    protected static final int VIEW_HEADER_ROW = 2;

    /**
     * The host fragment: it supplies the Activity for the tweet composer and receives the
     * composer's result.
     */
    BaseFragment mFragment;
    private LayoutInflater mInflater;
    private ListView mList;
    /**
     * The rows in screen order. Each entry holds a row type and, for text rows only, the friend's
     * data.
     */
    protected ArrayList<RowDetail> mDisplayableItems;
    Me mMeObject;
    /**
     * The same paginate object that updateSingleInvitedRow writes into. The constructor casts it,
     * so passing any other PaginateCall subtype throws ClassCastException.
     */
    protected FetchFriendsToInvitePaginate mPaginateCallInstance;

    public InviteListAdapter(BaseFragment fragment, ListView inList, PaginateCall rawInstance) {
        mDisplayableItems = new ArrayList<RowDetail>();
        mFragment = fragment;
        mList = inList;
        // Uses the application context, not the fragment's, so the inflater does not depend on the
        // fragment's Activity.
        mInflater = LayoutInflater.from(CoreServices.getApplicationContext());
        mPaginateCallInstance = (FetchFriendsToInvitePaginate) rawInstance;
        mMeObject = CoreServices.getUserManager().getMeObject();
    }

    // Add single item to displayable items.
    private void addSingleElementToDisplayableItems(InviteTwitterData info){
        RowDetail rd = new RowDetail();
        rd.viewType = VIEW_TEXT_ROW;
        rd.data = info;
        mDisplayableItems.add(rd);
    }

    /**
     * Clears all rows, including any progress footer, and rebuilds them from the given call's full
     * data list. For example, 3 friends give 4 rows: the header at index 0 and the friends at 1 to
     * 3.
     */
    public void loadInitDataToDisplayableItems(PaginateCall rawInstance) {

        FetchFriendsToInvitePaginate inviteInstance = (FetchFriendsToInvitePaginate) rawInstance;

        //Start fresh
        mDisplayableItems.clear();

        //Add header
        RowDetail rd = new RowDetail();
        rd.viewType = VIEW_HEADER_ROW;
        mDisplayableItems.add(rd);

        //Add data
        ArrayList<InviteTwitterData> array = inviteInstance.getData();
        for (int i = 0; i < array.size(); i++) {
            addSingleElementToDisplayableItems(array.get(i));
        }

        //Refresh UI
        notifyDataSetChanged();
    }

    /**
     * Appends only the latest page, from getLatestStartIndex to the end of the data list. For
     * example, with 25 items and a start index of 20, items 20 to 24 are added. Rows go after
     * whatever row is currently last.
     */
    public void addMoreDataToDisplayableItems(PaginateCall rawInstance) {

        //Grab stuff
        FetchFriendsToInvitePaginate inviteInstance = (FetchFriendsToInvitePaginate) rawInstance;
        ArrayList<InviteTwitterData> array = inviteInstance.getData();

        //New data to add
        int begin = inviteInstance.getLatestStartIndex();

        //Add new data
        for (int i = begin; i < array.size(); i++) {
            addSingleElementToDisplayableItems(array.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDisplayableItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mDisplayableItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mDisplayableItems.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return LIST_VIEW_TYPE_NUM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate a new view when there is none to recycle
        if (convertView == null) {

            // This a new view we inflate the new layout
            int viewType = getItemViewType(position);
            // Builds each holder once, when the view is inflated, so recycled views of the same
            // type can reuse it through getTag. The footer has no holder because nothing in it is
            // bound.
            switch (viewType) {
                case VIEW_TEXT_ROW:
                    convertView = mInflater.inflate(R.layout.item_invite_row, parent, false);
                    // Now we can fill the layout with the right values
                    RowHolder holder = new RowHolder();
                    holder.primaryImgView = (ImageView) convertView.findViewById(R.id.img_owner);
                    holder.name = (FamousTextViewBold) convertView.findViewById(R.id.txt_invite_name);
                    holder.userName = (FamousTextView) convertView.findViewById(R.id.txt_invite_username);
                    holder.twitterVerifiedImgView = (ImageView) convertView.findViewById(R.id.img_twitter_verified);
                    holder.inviteButton = (ImageButton) convertView.findViewById(R.id.invite_button);
                    holder.numOfInvites = (FamousTextViewBold) convertView.findViewById(R.id.txt_num_of_invites);
                    holder.inviteNumberLayout = convertView.findViewById(R.id.layout_num_of_invites);
                    holder.inviteLayout = convertView.findViewById(R.id.layout_invite);
                    convertView.setTag(holder);
                    break;
                case VIEW_FOOTER_ROW:
                    convertView = mInflater.inflate(R.layout.item_footer_row, parent, false);
                    break;
                case VIEW_HEADER_ROW:
                    convertView = mInflater.inflate(R.layout.item_invite_header, parent, false);
                    // Now we can fill the layout with the right values
                    HeaderRowHolder headerRowHolder = new HeaderRowHolder();
                    headerRowHolder.headerTxt = (FamousTextView) convertView.findViewById(R.id.txt_invite_header_msg);
                    convertView.setTag(headerRowHolder);
                    break;
            }
        }

        // Set values from data
        int viewType = getItemViewType(position);
        // Every visual state is set in both branches because a recycled view may still show the
        // previous friend's values.
        switch (viewType) {
            case VIEW_TEXT_ROW:
                final RowHolder holder = (RowHolder) convertView.getTag();
                final InviteTwitterData data = mDisplayableItems.get(position).data;

                // Set the primary image view
                Utility.setImageFromUrl(holder.primaryImgView, data.twitter_profile_image_url, Utility.generateRandomThemeColor());
                holder.name.setText(data.twitter_name);
                holder.userName.setText("@" + data.twitter_username);

                // The count badge is shown only for a positive invite_count. Zero or a negative
                // value hides the badge completely rather than showing the number.
                if(data.invite_count > 0){
                    holder.inviteNumberLayout.setVisibility(View.VISIBLE);
                    holder.numOfInvites.setText(Integer.toString(data.invite_count));
                }else{
                    holder.inviteNumberLayout.setVisibility(View.GONE);
                }

                // invite layout
                Drawable inviteBtnDrawable = holder.inviteButton.getDrawable();
                // For an invited friend, the click listeners are cleared so that a recycled row
                // cannot resend the invite or open the previous friend's page. mutate() keeps the
                // tint from spreading to other rows that share the same drawable.
                if(data.you_invited){
                    holder.inviteLayout.setBackgroundColor(CoreServices.getApplicationContext().getResources().getColor(R.color.very_light_gray));
                    inviteBtnDrawable.mutate().setColorFilter(CoreServices.getApplicationContext().getResources().getColor(R.color.light_gray), PorterDuff.Mode.SRC_IN);
                    holder.inviteLayout.setOnClickListener(null);
                    holder.inviteButton.setOnClickListener(null);
                    holder.primaryImgView.setOnClickListener(null);
                }else{
                    holder.inviteLayout.setBackgroundColor(CoreServices.getApplicationContext().getResources().getColor(R.color.white));
                    // The active tint follows the current user's theme and is read again on each
                    // bind, so a theme change shows on the next redraw.
                    inviteBtnDrawable.mutate().setColorFilter(Utility.getThemeColor(CoreServices.getUserManager().getMeObject().getTheme()), PorterDuff.Mode.SRC_IN);
                    View.OnClickListener inviteOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmplitudeManager.logEvent("Invite - Invite Button Tapped");
                            // The data variable is final and captured per bind, so the listener
                            // always refers to the friend that was bound last to this view.
                            shareOnTwitter(data.invite_share_text, Long.toString(data.twitter_id));
                        }
                    };
                    holder.inviteLayout.setOnClickListener(inviteOnClickListener);
                    holder.inviteButton.setOnClickListener(inviteOnClickListener);

                    //Profile image click
                    View.OnClickListener imageOnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmplitudeManager.logEvent("Invite - Invite Profile Image Tapped");
                            Utility.gotoTwitterPage(Long.toString(data.twitter_id), data.twitter_name);
                        }
                    };
                    // The profile image listener is set only for rows that have not been invited.
                    holder.primaryImgView.setOnClickListener(imageOnClickListener);
                }

                // twitter verified
                if (data.twitter_verified) {
                    holder.twitterVerifiedImgView.setImageResource(R.drawable.ic_verified);
                }else {
                    // Clearing the image stops a recycled row from keeping a verified badge for an
                    // unverified friend.
                    holder.twitterVerifiedImgView.setImageDrawable(null);
                }

                break;
            case VIEW_FOOTER_ROW:
                break;

            case VIEW_HEADER_ROW:
                final HeaderRowHolder headerRowHolder = (HeaderRowHolder) convertView.getTag();

                // Builds "Invite your friend for a ♡<bonus> bonus." Only the heart and the amount
                // are colored with the user's theme color. The amount comes from the app config's
                // invite_friends_bonus.
                SpannableStringBuilder tempStr = new SpannableStringBuilder("Invite your friend for a ");
                tempStr.append(Utility.getSpannableStringWithColorValue("♡" + Utility.fromLongToCurrencyString(CoreServices.getUserManager().getAppConfig().invite_friends_bonus), Utility.getThemeColor(CoreServices.getUserManager().getMeObject().getTheme())));
                tempStr.append(" bonus.");
                headerRowHolder.headerTxt.setText(tempStr);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * The id is stored before the composer is launched, so it is already in place when the
     * fragment receives the result under TWEET_INVITE_REQUEST_CODE.
     */
    private void shareOnTwitter(String shareMessage, String twitterId) {
        // Remember which friend was invited
        FragmentDataStorage.setRecentlyInvitedFriendTwitterId(twitterId);

        // Compose the invite tweet
        Intent intent = new TweetComposer.Builder(mFragment.getActivity())
                .text(shareMessage)
                .createIntent();

        mFragment.startActivityForResult(intent, Constants.TWEET_INVITE_REQUEST_CODE);
    }

    /**
     * Finds the first text row whose username matches, ignoring case. It then converts the row
     * index to a data index by subtracting the number of non-text rows before it. For example,
     * with rows [header, A, B], B is at i=2 with headerCount=1, so index 1 of the paginate list is
     * replaced. If no row matches, or the index is not below the list size, nothing changes.
     */
    public void updateSingleInvitedRow(InviteTwitterData data) {

        //Loop through and find the correct row.
        int headerCount = 0;
        for (int i = 0; i < mDisplayableItems.size(); i++) {
           if(mDisplayableItems.get(i).viewType == VIEW_TEXT_ROW) {
               if (data.twitter_username.equalsIgnoreCase(mDisplayableItems.get(i).data.twitter_username)) {
                   // This subtraction only maps correctly while the text rows are in the same
                   // order as the paginate list.
                   int posInPaginate = i - headerCount;
                   ArrayList<InviteTwitterData> array = mPaginateCallInstance.getData();
                   if (posInPaginate < array.size()) {
                       array.set(posInPaginate, data);
                    // replace updated data to view
                    RowDetail rd = mDisplayableItems.get(i);
                    rd.data = data;
                    mDisplayableItems.set(i, rd);
                    notifyDataSetChanged();
                    return;
                }
            }
           }else{
               headerCount++;
           }
        }
    }

    public void clear(){
        // Skips the notification when the list is already empty, so no redundant redraw happens.
        if(mDisplayableItems.size() > 0) {
            mDisplayableItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void enableProgress() {
        // The footer is always appended at the end, so disableProgress looks for it only in the
        // last position.
        RowDetail rd = new RowDetail();
        rd.viewType = VIEW_FOOTER_ROW;
        mDisplayableItems.add(rd);
        notifyDataSetChanged();
    }

    @Override
    public void disableProgress() {

        // On an empty list the index is -1 and nothing is removed. A footer that is not the last
        // row is left in place.
        int index = mDisplayableItems.size() - 1;
        if(index >= 0) {
            RowDetail rd = mDisplayableItems.get(index);

            if(rd.viewType == VIEW_FOOTER_ROW) {
                mDisplayableItems.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the child views of a friend row, so each bind avoids findViewById.
     */
    public class RowHolder {
        public ImageView primaryImgView;
        public FamousTextViewBold name;
        public FamousTextView userName;
        public ImageView twitterVerifiedImgView;
        public ImageButton inviteButton;
        public FamousTextViewBold numOfInvites;
        public View inviteNumberLayout;
        public View inviteLayout;
    }

    public class HeaderRowHolder {
        public FamousTextView headerTxt;
    }

    /**
     * One list entry. The data field is set only for VIEW_TEXT_ROW and stays null for header and
     * footer rows.
     */
    public class RowDetail {
        public int viewType;
        public InviteTwitterData data;
    }
}
