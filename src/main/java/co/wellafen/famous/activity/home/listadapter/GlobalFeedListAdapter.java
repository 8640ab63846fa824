/*
 * Feeds a ListView with the global feed. Each feed item from the paginated fetch becomes a
 * RowDetail that holds display-ready BaseData and the item's index in the source list. Rows are
 * inserted at the front, so the list shows the source in reverse order. getView inflates one of
 * four layouts per row type and caches the views in holder objects. It tags the dots and like
 * views with the row position so the click listeners can find the row's BaseData and send report,
 * delete, like or dislike requests. The adapter edits the list returned by the paginate call's
 * getData, and a data-less progress row can sit at index 0 while a page loads.
 */
package co.wellafen.famous.activity.home.listadapter;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.home.listadapter.data.BaseData;
import co.wellafen.famous.activity.home.listadapter.holder.BaseRowHolder;
import co.wellafen.famous.activity.home.listadapter.holder.PhotoRowHolder;
import co.wellafen.famous.activity.home.listadapter.holder.TextRowHolder;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.extension.FamousMixImageView;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.helpshift.HelpshiftManager;
import co.wellafen.famous.network.calls.FetchGlobalFeedPaginate;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.feeds.BaseFeedItem;
import co.wellafen.famous.network.data.feeds.FeedItemEnum;
import co.wellafen.famous.network.data.feeds.NewUserItem;
import co.wellafen.famous.network.data.feeds.PhotoFeedItem;
import co.wellafen.famous.network.data.feeds.TextFeedItem;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class GlobalFeedListAdapter extends BaseAdapter implements AdapterProgressCallback{
    /**
     * Rows in display order. Index 0 is the top of the list and may be the progress row, whose
     * data is null.
     */
    protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<RowDetail>();
    /**
     * Must match the four view-type constants below, since getItemViewType must return a value
     * from 0 to this count minus one for ListView recycling to work.
     */
    protected static final int LIST_VIEW_TYPE_NUM = 4;
    protected static final int VIEW_TEXT_ROW = 0;
    protected static final int VIEW_PHOTO_ROW = 1;
    protected static final int VIEW_NEW_USER_ROW = 2;
    protected static final int VIEW_HEADER_ROW = 3;

    /**
     * Internal codes used only by updateOnePost to choose the cast when replacing a source entry;
     * they are separate from the view-type constants.
     */
    private static final int TEXT_POST = 1;
    private static final int PHOTO_POST = 2;
    private static final int NEW_USER_POST = 3;

    private LayoutInflater mInflater;

    BaseFragment mFragment;
    /**
     * Read once in the constructor; its theme gives the colour of the like image on rows the user
     * has liked.
     */
    Me mMeObject;
    private ListView mList;
    protected FetchGlobalFeedPaginate mPaginateCallInstance;

    public GlobalFeedListAdapter(BaseFragment fragment,ListView list,PaginateCall pageCall){
        this.mFragment=fragment;

        this.mList=list;

        mInflater = LayoutInflater.from(CoreServices.getApplicationContext());

        // Assumes the paginate call is a FetchGlobalFeedPaginate, otherwise the cast throws
        // ClassCastException. removeOnePost and updateOnePost later edit the list its getData
        // returns.
        mPaginateCallInstance=(FetchGlobalFeedPaginate)pageCall;

        mMeObject = CoreServices.getUserManager().getMeObject();
    }

    /**
     * Inserts at index 0, so calling this in ascending source order reverses the order: source
     * item 0 ends at the bottom. posOfSource keeps the source index so the row can still be mapped
     * back to its feed item.
     */
    private void addSingleElementToDisplayableItems(BaseFeedItem info,int posOfSource)
    {
        BaseData baseData=null;
        RowDetail rd=new RowDetail();
        switch (info.type){
            case Photo:
                PhotoFeedItem photoItem=(PhotoFeedItem)info;

                baseData=new BaseData();
                // The avatar uses the NORMAL size while the post photo below uses the BIGGER size.
                baseData.primaryImageUrl=photoItem.source_person.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
                baseData.title= photoItem.source_person.getTwitterName();
                baseData.word=photoItem.status.text;
                baseData.likes=photoItem.counts.likes;
                baseData.you_like=photoItem.you_like;
                baseData.sourceIsYou=photoItem.source_person.is_you;
                baseData.theme=photoItem.source_person.getTheme();
                baseData.photoUrl=photoItem.photo.getUrlWithSize(Constants.ImageSizeType.BIGGER);

                rd.viewType= VIEW_PHOTO_ROW;

                break;
            case Text:
                TextFeedItem textItem=(TextFeedItem)info;

                baseData=new BaseData();
                baseData.primaryImageUrl=textItem.source_person.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
                baseData.title=textItem.source_person.getTwitterName();
                baseData.word=textItem.status.text;
                baseData.likes=textItem.counts.likes;
                baseData.you_like=textItem.you_like;
                baseData.sourceIsYou= textItem.source_person.is_you;
                baseData.theme=textItem.source_person.getTheme();

                rd.viewType= VIEW_TEXT_ROW;

                break;

            // New-user rows have no word text; their title is the spannable built by
            // getNewUserString.
            case NewUser:
                NewUserItem newUserItem=(NewUserItem)info;


                baseData=new BaseData();
                baseData.primaryImageUrl=newUserItem.new_person.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
                baseData.title=getNewUserString(newUserItem.new_person);
                baseData.likes=newUserItem.counts.likes;
                baseData.you_like=newUserItem.you_like;
                baseData.sourceIsYou= newUserItem.new_person.is_you;
                baseData.theme=newUserItem.new_person.getTheme();

                rd.viewType= VIEW_NEW_USER_ROW;

                break;
            // Feed types other than Photo, Text and NewUser add no row, so their source index is
            // skipped and posOfSource values can have gaps.
            default:
                return;
        }

        // Reached only when a case above created baseData, so these shared fields are never set on
        // null.
        baseData.id=info.id;
        rd.data=baseData;
        rd.posOfSource=posOfSource;

        this.mDisplayableItems.add(0,rd);
    }

    public void loadInitDataToDisplayableItems(PaginateCall rawInstance,boolean forceScroll){

        FetchGlobalFeedPaginate feedInstance = (FetchGlobalFeedPaginate)rawInstance;
        // Rebuilds from scratch, which also drops any progress row at index 0.
        this.mDisplayableItems.clear();

        ArrayList<BaseFeedItem> array=feedInstance.getData();

        for(int i=0;i<array.size();i++)
        {
            addSingleElementToDisplayableItems(array.get(i),i);
        }

        notifyDataSetChanged();

        if(forceScroll){
            // The last row holds source item 0 because rows are inserted at the front; with 5
            // items the selection is row 4.
            mList.setSelection(this.getCount()-1);
        }
    }

    /**
     * Converts only the items from getLatestStartIndex to the end, placing each above the rows
     * already shown.
     */
    public void addMoreDataToDisplayableItems(PaginateCall rawInstance){

        FetchGlobalFeedPaginate feedInstance = (FetchGlobalFeedPaginate)rawInstance;

        ArrayList<BaseFeedItem> data=feedInstance.getData();

        int begin=feedInstance.getLatestStartIndex();
        for(int i=begin;i<data.size();i++)
        {
            addSingleElementToDisplayableItems(data.get(i),i);
        }

        notifyDataSetChanged();

        // Example: begin 20 and size 30 insert 10 rows at the top. With the progress row at index
        // 0, the row that was on top before is now at 11, so setSelection(insertNumber+1) keeps it
        // in view.
        int insertNumber=data.size()-begin;

        //we have progress row, so they shift another row
        mList.setSelection(insertNumber+1);
    }

    public int getCount() {
        return this.mDisplayableItems.size();
    }

    public Object getItem(int position) {
        return this.mDisplayableItems.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever rows are inserted at the front or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * One display row. For the progress row, data is null and posOfSource keeps its default of 0.
     */
    public class RowDetail
    {
        public int viewType;
        public int posOfSource;

        public BaseData data;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the stored type, so the progress row reports VIEW_HEADER_ROW and gets its own
        // recycled view.
        return this.mDisplayableItems.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return LIST_VIEW_TYPE_NUM;
    }

    //region init holder

    private void init_basic_holder(BaseRowHolder holder,View convertView)
    {
        // Text and photo layouts share these view ids. The new-user case repeats the lookup inline
        // so it can also set a movement method on the title.
        holder.primaryImg= (ImageView) convertView.findViewById(R.id.img_owner);
        holder.title= (FamousTextView) convertView.findViewById(R.id.txt_title);
        holder.likeTxt= (FamousTextView) convertView.findViewById(R.id.txt_like);
        holder.likeImg= (FamousMixImageView) convertView.findViewById(R.id.img_like);
        holder.likeLayout=convertView.findViewById(R.id.layout_like);
    }
    //endregion

    //region fill holder
    private void fill_basic_holder(BaseRowHolder holder,BaseData data,int position)
    {
        Utility.setImageFromUrl(holder.primaryImg, data.primaryImageUrl, data.theme);

        holder.title.setText(data.title);
        // Zero likes show an empty label rather than "0".
        if(data.likes>0)
            holder.likeTxt.setText(String.valueOf(data.likes));
        else
            holder.likeTxt.setText("");

        // Liked rows get the current user's theme colour, others gray. The row position is then
        // stored under id_pos_key on the like layout, and on the dots view except on new-user
        // rows, whose holder has no dots view; the click listeners read this tag.
        if(data.you_like) {
            holder.likeImg.setBackgroundColor(Utility.getThemeColor(mMeObject.getTheme()));
        }
        else
            holder.likeImg.setBackgroundColor(mFragment.getResources().getColor(R.color.gray));

        //dots tag
        if(getItemViewType(position)!=VIEW_NEW_USER_ROW)
            holder.dots.setTag(R.id.id_pos_key,position);

        //like layout tag
        holder.likeLayout.setTag(R.id.id_pos_key,position);
    }
    //endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The type decides both the layout to inflate and the holder cast below; ListView hands
        // back only a convertView of the same type, which keeps those casts valid.
        int type=getItemViewType(position);

        //holder created,just one time
        if(convertView==null){
            // Listeners are attached only when a view is created. The row they act on is read at
            // click time from the position tag, so recycled views act on their current row.
            switch (type) {
                case VIEW_TEXT_ROW:

                    convertView=mInflater.inflate(R.layout.item_wall_base_row,parent,false);

                    TextRowHolder textHolder=new TextRowHolder();

                    //init basic holder
                    init_basic_holder(textHolder,convertView);

                    //init word layout
                    textHolder.wordView=(TextView)convertView.findViewById(R.id.txt_word);

                    //init dot
                    textHolder.dots=(TextView)convertView.findViewById(R.id.txt_dot);
                    textHolder.dots.setOnClickListener(mOptionListener);

                    textHolder.likeLayout.setOnClickListener(mLikeListener);

                    convertView.setTag(textHolder);

                    break;
                case VIEW_PHOTO_ROW:
                    convertView=mInflater.inflate(R.layout.item_wall_photo_row,parent,false);

                    PhotoRowHolder photoHolder=new PhotoRowHolder();

                    //init basic holder
                    init_basic_holder(photoHolder,convertView);

                    //init word layout
                    photoHolder.wordView=(TextView)convertView.findViewById(R.id.txt_word);

                    photoHolder.imageView=(ImageView)convertView.findViewById(R.id.img_profile);

                    //init dot
                    photoHolder.dots=(TextView)convertView.findViewById(R.id.txt_dot);
                    photoHolder.dots.setOnClickListener(mOptionListener);

                    photoHolder.likeLayout.setOnClickListener(mLikeListener);

                    convertView.setTag(photoHolder);

                    break;

                case VIEW_NEW_USER_ROW:

                    convertView=mInflater.inflate(R.layout.item_wall_new_user_row,parent,false);

                    BaseRowHolder newUserHolder=new BaseRowHolder();

                    //init base basic holder
                    newUserHolder.primaryImg= (ImageView) convertView.findViewById(R.id.img_owner);
                    newUserHolder.title= (FamousTextView) convertView.findViewById(R.id.txt_title);
                    // LinkMovementMethod lets the clickable spans in the new-user title respond to
                    // taps.
                    newUserHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                    newUserHolder.likeTxt= (FamousTextView) convertView.findViewById(R.id.txt_like);
                    newUserHolder.likeImg= (FamousMixImageView) convertView.findViewById(R.id.img_like);
                    newUserHolder.likeLayout=convertView.findViewById(R.id.layout_like);

                    newUserHolder.likeLayout.setOnClickListener(mLikeListener);

                    convertView.setTag(newUserHolder);

                    break;
                case VIEW_HEADER_ROW:
                    // The progress row gets no holder and no tag, and the second switch leaves it
                    // as inflated.
                    convertView=mInflater.inflate(R.layout.item_footer_row,parent,false);
                    break;
                default:
                    break;
            }
        }

        // Runs for new and recycled views alike, rewriting every field so nothing from a
        // previously shown row remains.
        switch (type){
            case VIEW_TEXT_ROW:
                TextRowHolder textHolder=(TextRowHolder)convertView.getTag();
                BaseData textData=this.mDisplayableItems.get(position).data;
                fill_basic_holder(textHolder,textData,position);
                textHolder.wordView.setText(textData.word);
                break;
            case VIEW_PHOTO_ROW:
                PhotoRowHolder photoHolder=(PhotoRowHolder)convertView.getTag();
                BaseData photoData=this.mDisplayableItems.get(position).data;
                fill_basic_holder(photoHolder,photoData,position);
                photoHolder.wordView.setText(photoData.word);
                // Only photo rows load a second image, using the BIGGER photo URL set when the row
                // was built.
                Utility.setImageFromUrl(photoHolder.imageView, photoData.photoUrl, photoData.theme);
                break;
            case VIEW_NEW_USER_ROW:
                BaseRowHolder newUserHolder=(BaseRowHolder)convertView.getTag();
                BaseData newUserData=this.mDisplayableItems.get(position).data;
                fill_basic_holder(newUserHolder,newUserData,position);
                break;
            default:
                break;
        }

        return convertView;
    }

    private View.OnClickListener mOptionListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showPersonOptionDialogs(v);
        }
    };
    /**
     * Finds the row through the tag on the tapped dots view. The user's own posts use a different
     * option array. Selection 0 opens the Helpshift report for the post, selection 1 sends a
     * delete request with the fragment's page id, and other selections do nothing.
     */
    private void showPersonOptionDialogs(View v){
        int pos=(Integer)v.getTag(R.id.id_pos_key);
        BaseData data=this.mDisplayableItems.get(pos).data;

        // Copied into finals so the dialog callback can still use them after the row list changes.
        final String postId=data.id;
        final boolean sourceIsYou=data.sourceIsYou;

        int arrayId= R.array.post_options_array;

        if(sourceIsYou){
            arrayId=R.array.me_post_options_array;
        }

        new MaterialDialog.Builder(mFragment.getActivity())
                .title("Options")
                .adapter(new ButtonItemAdapter(mFragment.getActivity(),arrayId), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                HelpshiftManager.showReportPost(mFragment.getActivity(), postId);
                                break;

                            case 1:

                                dialog.dismiss();

                                //delete post
                                CoreServices.getUserManager().fetchDeletePost(postId, mFragment.getPageId());
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    private View.OnClickListener mLikeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends a dislike if the row is liked, else a like. The local you_like and like count
            // are not changed here; updateOnePost changes them.
            int pos=(Integer)v.getTag(R.id.id_pos_key);
            BaseData data=mDisplayableItems.get(pos).data;

            if(data.you_like)
                CoreServices.getUserManager().fetchDislikePost(data.id,mFragment.getPageId());
            else
                CoreServices.getUserManager().fetchLikePost(data.id,mFragment.getPageId());
        }
    };

    /**
     * A null id does nothing. The search is linear by id and stops at the first match.
     */
    public void removeOnePost(String postId){

        if(postId!=null){
            RowDetail p=null;
            int pos=-1;

            for(int i=0;i<mDisplayableItems.size();i++){
                p=mDisplayableItems.get(i);
                // The progress row at the top has null data and is skipped.
                if(p.data!=null && p.data.id.equals(postId)){
                    pos=i;
                    break;
                }
            }

            if(pos>=0){
                ArrayList<BaseFeedItem> array=mPaginateCallInstance.getData();
                //delete in source data
                if(p.posOfSource<array.size()){
                    array.remove(p.posOfSource);
                    mDisplayableItems.remove(pos);
                    // Rows after the removed source item now point one index lower.
                    for(RowDetail rd:mDisplayableItems){
                        // Example: removing source index 3 turns rows pointing at 4 and 5 into 3
                        // and 4; the progress row's 0 is never greater, so it is left alone.
                        if(rd.posOfSource>p.posOfSource)
                            rd.posOfSource--;
                    }
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only text, photo and new-user items are handled; other types return at once without changes.
     */
    public void updateOnePost(BaseFeedItem feedItem){
        String postId=feedItem.id;
        int itemType;
        if(feedItem.type== FeedItemEnum.Text)
            itemType=TEXT_POST;
        else if(feedItem.type==FeedItemEnum.Photo)
            itemType=PHOTO_POST;
        else if(feedItem.type==FeedItemEnum.NewUser)
            itemType=NEW_USER_POST;
        else
            return;

        RowDetail p=null;
        int pos=-1;

        for(int i=0;i<mDisplayableItems.size();i++){
            p=mDisplayableItems.get(i);
            if(p.data!=null && p.data.id.equals(postId)){
                pos=i;
                break;
            }
        }

        if(pos>=0){
            ArrayList<BaseFeedItem> array=mPaginateCallInstance.getData();
            //update in source data
            if(p.posOfSource<array.size()){
                if(itemType==TEXT_POST){
                    array.set(p.posOfSource,(TextFeedItem)feedItem);
                }
                else if(itemType==PHOTO_POST)
                    array.set(p.posOfSource,(PhotoFeedItem)feedItem);
                else if(itemType==NEW_USER_POST)
                    array.set(p.posOfSource,(NewUserItem)feedItem);
                else
                    array.set(p.posOfSource,(PhotoFeedItem)feedItem);

                RowDetail rd=mDisplayableItems.get(pos);
                rd.data.you_like=feedItem.you_like;
                rd.data.likes=feedItem.counts.likes;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Skips the notify when the list is already empty.
     */
    public void clear(){
        if(this.mDisplayableItems.size()>0){
            this.mDisplayableItems.clear();
            this.notifyDataSetChanged();
        }
    }


    /**
     * The SpannableStringBuilder keeps any spans from getClickableTwitterUsername, which the
     * new-user title can act on through LinkMovementMethod.
     */
    public CharSequence getNewUserString(Person person){

        SpannableStringBuilder sb=new SpannableStringBuilder();

        sb.append(person.getClickableTwitterUsername());

        sb.append(" just joined Famous!");

        return sb;
    }

    //region progress listener

    @Override
    public void enableProgress() {
        // Goes at the top because new pages are inserted there. Each call adds another progress
        // row, and disableProgress removes one per call.
        RowDetail rd=new RowDetail();
        rd.viewType=VIEW_HEADER_ROW;

        mDisplayableItems.add(0,rd);
        this.notifyDataSetChanged();
    }

    @Override
    public void disableProgress() {
        // Removes index 0 only when it is a progress row, so calling this with no progress row
        // leaves real rows untouched.
        if(mDisplayableItems.size()>=1){
            RowDetail rd=mDisplayableItems.get(0);
            if(rd.viewType==VIEW_HEADER_ROW)
            {
                mDisplayableItems.remove(0);
                this.notifyDataSetChanged();
            }
        }
    }
    //endregion

}
