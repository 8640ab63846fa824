/*
 * Feeds a RecyclerView with person cards taken from one of three sources: a paginated call, the
 * user manager's recent bumped faves, or the user manager's post contacts. The load methods turn
 * each source element into a RowDetail snapshot in mDisplayableItems, and onBindViewHolder draws
 * the cards from those snapshots. Row index and source index are kept equal, so
 * getPersonFromSource(pos) finds the Person behind a tapped row. A trailing footer row is added by
 * enableProgress and removed by disableProgress around paging. Taps are handled in ViewHolder,
 * which reaches the adapter through a weak reference and starts harvest, fave or profile flows.
 */
package co.wellafen.famous.activity.explore.listadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.StealActionActivity;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.explore.data.PersonPurchaseData;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Contact;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.HearbeatInterface;
import co.wellafen.famous.utils.Heartbeat;
import co.wellafen.famous.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * As an AdapterProgressCallback, paging code can add and remove a progress footer that sits as the
 * last entry of mDisplayableItems.
 */
public class PersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterProgressCallback {
    /**
     * These values are stored on each RowDetail and returned by getItemViewType, so a footer is
     * just a row whose viewType is TYPE_FOOTER.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private BaseFragment mFragment;
    private RecyclerView mList;
    /**
     * When this is null, person rows come from the user manager instead of a paginated call.
     */
    private PaginateCall mPaginateCallSource;
    private boolean mShowProgress = true;
    private int mPageId;
    /**
     * Any value other than GENERAL makes onBindViewHolder cast mFragment to ProfileFragment, so
     * such adapters must be built with a ProfileFragment.
     */
    private Constants.PersonStealSource mSourceType;
    /**
     * Set by the two load methods; it tells getPersonFromSource to read the contacts list instead
     * of a person list.
     */
    private boolean mShowsPostContacts;

    /**
     * Static, so every adapter shares it; each constructor sets it to the application context, and
     * ViewHolder uses it to build intents.
     */
    public static Context mContext;
    public UserManager mUserManager;

    /**
     * Holds one row per source element, at the same index, plus at most one footer at the end.
     */
    protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<>();

    /**
     * Holds the values one card needs, so binding never reads the Person again. As a
     * HearbeatInterface, it gives Heartbeat the price, time and decay rate it uses to work out the
     * shown price.
     */
    public class RowDetail implements HearbeatInterface {
        public String personImageUrl;
        public String personBGImageUrl;
        public String ownerImageUrl;
        /**
         * Footer rows set only this field; all other fields keep their defaults.
         */
        public int viewType = TYPE_ITEM;
        public CharSequence belongTo;
        public String name;
        public String phone;
        public int theme;
        public long price;
        public float drps;
        public long priceAvailableTime;
        public String personId;
        public String purchaseUUID;
        /**
         * Bind shows the harvest strip only when this is above -1. Rows built from a bare contact
         * keep the default 0f, and harvestUpdateOneRow sets -2f to hide the strip.
         */
        public float harvestLevel;
        public long harvestAmount;
        public boolean isYourPet;
        public boolean isYou;
        public String twitterUsername;
        public String ownerTwitterUsername;
        public BasePerson.BasePersonTypeEnum type;

        @Override
        public long getPrice() {
            return this.price;
        }

        @Override
        public long getPriceAvailableTime() {
            return this.priceAvailableTime;
        }

        @Override
        public float getDrps() {
            return this.drps;
        }
    }

    /**
     * paginateCall may be null, in which case the user manager supplies the data. The page id is
     * read once here and later passed to harvest and fave requests.
     */
    public PersonListAdapter(BaseFragment fragment, RecyclerView list, PaginateCall paginateCall, Constants.PersonStealSource sourceType) {
        mFragment = fragment;
        mList = list;
        mPaginateCallSource = paginateCall;
        mPageId = mFragment.getPageId();
        mSourceType = sourceType;

        mContext = CoreServices.getApplicationContext();
        mUserManager = CoreServices.getUserManager();
    }

    /**
     * Copies the person's values into a new row at the end of the list. The row does not follow
     * later changes to the Person until the list is rebuilt or a method such as
     * harvestUpdateOneRow edits it.
     */
    void addSingleElementToDisplayableItems(Person p) {
        RowDetail rd = new RowDetail();
        rd.personImageUrl = p.getAvatarImgUrlWithSize(Constants.ImageSizeType.BIGGER);
        rd.personBGImageUrl = p.getCoverImgUrlWithSize(Constants.ImageSizeType.BIGGER);
        // Without a superfan, ownerImageUrl and ownerTwitterUsername stay null, and the null
        // belongTo makes bind hide the owner area.
        if (p.superfan != null) {
            rd.ownerImageUrl = p.superfan.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
            rd.belongTo = p.superfan.getTwitterName();
            rd.ownerTwitterUsername = p.superfan.getTwitterUsername();
        } else {
            rd.belongTo = null;
        }

        rd.name = p.getTwitterName();
        rd.twitterUsername = p.getTwitterUsername();
        rd.theme = p.getTheme();
        rd.price = p.getFame();
        rd.priceAvailableTime = p.getPriceAvailableTime();
        rd.drps = p.getDecayRatePerSecond();
        rd.personId = p.id;
        // A person never faved has no last_bump, and so no purchase id.
        rd.purchaseUUID = p.last_bump != null ? p.last_bump.bump_uuid : null;
        rd.harvestLevel = p.getCoinHarvestLevel();
        // The amount is fetched only for a positive level; at level 0 or below it stays 0.
        if (rd.harvestLevel > 0f) {
            rd.harvestAmount = p.getAvailableHarvestHeart();
        }
        rd.isYourPet = p.isYourPet();
        rd.isYou = p.is_you;
        rd.type = p.getBasePersonType();
        mDisplayableItems.add(rd);
    }

    /**
     * Builds a name-and-phone row for a contact with no linked person. The local contacts map must
     * hold an entry for info.id, because HashMap.get returns null for a missing key and reading
     * .name would then throw.
     */
    private void addLocalContactToDisplayableItems(Contact info) {
        HashMap<String, UserManager.ContactInfo> localContacts = mUserManager.getLocalContactsInfo();
        RowDetail rd = new RowDetail();
        rd.name = localContacts.get(info.id).name;
        rd.phone = localContacts.get(info.id).phone;
        rd.type = BasePerson.BasePersonTypeEnum.NOTYPE;
        mDisplayableItems.add(rd);
    }

    /**
     * A paginated call takes priority, with recent bumped faves as the fallback. Post contacts are
     * never read here.
     */
    private ArrayList<Person> getAllTheDataFromSource() {
        ArrayList<Person> array;
        if (mPaginateCallSource != null) {
            array = mPaginateCallSource.getData();
        } else {
            array = mUserManager.getRecentBumpedFaves();
        }
        return array;
    }

    /**
     * Checks the sources in the same order as the load methods, so pos indexes the same list the
     * rows were built from. An out-of-range pos, including -1 from getAdapterPosition when the
     * holder is detached, gives null.
     */
    public Person getPersonFromSource(int pos) {
        Person person;
        if (mPaginateCallSource != null) {
            ArrayList<Person> array = mPaginateCallSource.getData();
            person = (pos < array.size() && pos >= 0) ? array.get(pos) : null;
        } else if (mShowsPostContacts) {
            // A contact with no linked person gives null, so its row opens nothing.
            ArrayList<Contact> array = mUserManager.getPostContactsData();
            person = (pos < array.size() && pos >= 0) ? array.get(pos).person : null;
        } else {
            ArrayList<Person> array = mUserManager.getRecentBumpedFaves();
            person = (pos < array.size() && pos >= 0) ? array.get(pos) : null;
        }
        return person;
    }

    /**
     * Clearing mShowsPostContacts first makes getPersonFromSource read the person list again,
     * keeping row and source indexes matched.
     */
    public void loadInitDataToDisplayableItems() {
        mShowsPostContacts = false;
        mDisplayableItems.clear();
        ArrayList<Person> array = getAllTheDataFromSource();
        for (Person info : array) {
            addSingleElementToDisplayableItems(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Each contact adds exactly one row, either from its person or from the local contact book, so
     * row i always matches contact i.
     */
    public void loadPostContactsDataToDisplayableItems() {
        mShowsPostContacts = true;
        mDisplayableItems.clear();
        ArrayList<Contact> array = mUserManager.getPostContactsData();
        for (Contact info : array) {
            if (info.person != null) {
                addSingleElementToDisplayableItems(info.person);
            } else {
                addLocalContactToDisplayableItems(info);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null paginated call. It appends source entries from getLatestStartIndex to the
     * end; for example, begin 10 with 25 entries appends 15 rows and reports 15 insertions.
     */
    public void addMoreDataToDisplayableItems() {
        ArrayList<Person> array = mPaginateCallSource.getData();
        int begin = mPaginateCallSource.getLatestStartIndex();
        // Callers remove the footer row first, so new rows start right after the last person.
        // Example: 10 people gives displayStart 10.
        int displayStart = mDisplayableItems.size();
        for (int i = begin; i < array.size(); i++) {
            addSingleElementToDisplayableItems(array.get(i));
        }
        notifyItemRangeInserted(displayStart, array.size() - begin);
    }

    /**
     * Stamps the source person's last harvest time in seconds, since currentTimeMillis is divided
     * by 1000.0. Setting harvestLevel to -2f makes bind hide the strip until the row is rebuilt.
     */
    public void harvestUpdateOneRow(int pos) {
        Person p = getPersonFromSource(pos);
        p.last_bump.last_harvest_date = System.currentTimeMillis() / 1000.0;
        mDisplayableItems.get(pos).harvestLevel = -2f;
        notifyItemChanged(pos);
    }

    /**
     * Finds the first person with this id and removes it at the same index from the source list
     * and from the rows, so the two stay aligned. A null id or no match changes nothing.
     */
    public void removeOnePetInProfileView(String petId) {
        if (petId != null) {
            int pos = -1;
            ArrayList<Person> array = getAllTheDataFromSource();
            for (int i = 0; i < array.size(); i++) {
                Person p = array.get(i);
                if (p.id.equals(petId)) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                array.remove(pos);
                mDisplayableItems.remove(pos);
                notifyItemRemoved(pos);
            }
        }
    }

    /**
     * Any viewType other than TYPE_ITEM inflates the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_person_row, parent, false);
            holder = new ViewHolder(v, this);
        } else {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_footer_row, parent, false);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            RowDetail rd = mDisplayableItems.get(position);
            ViewHolder holder = (ViewHolder) baseHolder;
            holder.personImg.setBackgroundColor(Utility.getThemeColor(rd.theme));
            Utility.setImageFromUrl(holder.personImg, rd.personImageUrl, rd.theme);
            Utility.setImageFromUrl(holder.personBGImg, rd.personBGImageUrl, rd.theme);
            Utility.setImageFromUrl(holder.ownerImg, rd.ownerImageUrl, rd.theme);

            holder.name.setText(rd.name);
            holder.username.setText(rd.twitterUsername);
            // Heartbeat works out the shown price from the row's price, available time and decay
            // rate.
            holder.price.setText(Heartbeat.getTimeDecayPriceInString(rd));

            if (rd.belongTo == null) {
                holder.ownerLayout.setVisibility(View.GONE);
            } else {
                holder.ownerLayout.setVisibility(View.VISIBLE);
            }

            // Non-GENERAL sources are profile lists. There the owner area shows only when the
            // profile is the user's own and the row's person is not the user's pet.
            if (mSourceType != Constants.PersonStealSource.GENERAL) {
                if (!((ProfileFragment) mFragment).getBasicPersonNoMatterWhat().is_you
                        || rd.isYourPet) {
                    holder.ownerLayout.setVisibility(View.GONE);
                } else {
                    Utility.setImageFromUrl(holder.ownerImg, rd.ownerImageUrl, rd.theme);
                    if (rd.belongTo != null) {
                        holder.belong.setVisibility(View.VISIBLE);
                        holder.belong.setText(rd.belongTo);
                    } else {
                        holder.belong.setText("");
                        holder.ownerLayout.setVisibility(View.GONE);
                    }
                }
                // Each card gets half of the first value from Utility.getDeviceGeo as its width;
                // for example, 1080 gives 540.
                int[] geo = Utility.getDeviceGeo();
                TableRow.LayoutParams params = new TableRow.LayoutParams(geo[0] / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.container.setLayoutParams(params);
            } else {
                Utility.setImageFromUrl(holder.ownerImg, rd.ownerImageUrl, rd.theme);
                if (rd.belongTo != null) {
                    holder.belong.setVisibility(View.VISIBLE);
                    holder.belong.setText(rd.belongTo);
                } else {
                    holder.belong.setText("");
                }
            }

            // For example, level 0 shows the strip with its amount, while -1, or the -2f set after
            // a harvest, hides it.
            if (rd.harvestLevel > -1f) {
                holder.harvestLayout.setVisibility(View.VISIBLE);
                holder.harvestLayout.setBackgroundColor(Utility.getThemeColor(rd.theme));
                holder.harvestTxt.setText(Utility.fromLongToCurrencyString(rd.harvestAmount));
            } else {
                holder.harvestLayout.setVisibility(View.GONE);
            }

            GradientDrawable bgShape = (GradientDrawable) holder.moneyLayout.getBackground();
            bgShape.setColor(Utility.getLightThemeColor(rd.theme));
            // mutate() gives this row its own drawable state, so tinting one card's flame does not
            // recolour flames on other cards that use the same resource.
            holder.flame.getDrawable().mutate().setColorFilter(Utility.getThemeColor(rd.theme), PorterDuff.Mode.SRC_IN);

            // Only these three types set the badge image.
            switch (rd.type) {
                case VERIFIED:
                    holder.personTypeImg.setImageResource(R.drawable.ic_verified);
                    break;
                case STAFF:
                    holder.personTypeImg.setImageResource(R.drawable.ic_staff);
                    break;
                case NOTYPE:
                    holder.personTypeImg.setImageDrawable(null);
                    break;
            }
        } else {
            // Full span makes the footer stretch across every column of a staggered grid instead
            // of filling one cell.
            FooterViewHolder footer = (FooterViewHolder) baseHolder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setFullSpan(true);
            footer.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The adapter is held weakly, so a holder kept by the RecyclerView does not keep its adapter
     * alive.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final WeakReference<PersonListAdapter> mAdapter;
        public View container;
        public View moneyLayout;
        public ImageView personImg;
        public ImageView personBGImg;
        public ImageView personTypeImg;
        public ImageView ownerImg;
        public FamousTextViewBold name;
        public FamousTextView username;
        public FamousTextViewBold price;
        public FamousTextView belong;
        public View harvestLayout;
        public TextView harvestTxt;
        public View ownerLayout;
        public ImageView flame;

        public ViewHolder(View view, PersonListAdapter adapter) {
            super(view);
            mAdapter = new WeakReference<>(adapter);
            // The card root and the money, owner and harvest areas all send taps to onClick, which
            // branches on the tapped view's id.
            view.setOnClickListener(this);
            personImg = (ImageView) view.findViewById(R.id.img_person);
            personBGImg = (ImageView) view.findViewById(R.id.img_person_bg);
            personTypeImg = (ImageView) view.findViewById(R.id.img_type);

            ownerImg = (ImageView) view.findViewById(R.id.img_owner);
            name = (FamousTextViewBold) view.findViewById(R.id.txt_name);
            belong = (FamousTextView) view.findViewById(R.id.txt_belong);

            price = (FamousTextViewBold) view.findViewById(R.id.price);

            ownerLayout = view.findViewById(R.id.layout_owner);
            harvestTxt = (TextView) view.findViewById(R.id.txt_harvest);
            harvestLayout = view.findViewById(R.id.layout_harvest);

            moneyLayout = view.findViewById(R.id.layout_money);
            username = (FamousTextView) view.findViewById(R.id.txt_username);

            flame = (ImageView) view.findViewById(R.id.img_flame);

            moneyLayout.setOnClickListener(this);
            view.findViewById(R.id.layout_owner).setOnClickListener(this);
            harvestLayout.setOnClickListener(this);

            container = view.findViewById(R.id.card);
        }

        /**
         * A person whose harvest level is above -1 is harvested no matter which area was tapped.
         * Otherwise the money area opens the fave flow, the owner area opens the superfan's
         * profile, and any other tap opens the person's profile.
         */
        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();
            PersonListAdapter adapter = mAdapter.get();
            if (adapter == null) {
                // no further work if adapter is null
                return;
            }
            Person p = adapter.getPersonFromSource(pos);
            PersonPurchaseData pd;
            if (p != null) {
                if (p.getCoinHarvestLevel() > -1f) {
                    CoreServices.getUserManager().fetchHarvestPet(p.id, adapter.getPageId());
                    adapter.harvestUpdateOneRow(pos);

                    // The animation starts at the horizontal centre and top edge of the tapped
                    // view, in screen coordinates.
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    if (adapter.mFragment.getActivity() instanceof TabActivity) {
                        CoreServices.getHarvestAnimationManager().handleClick(loc[0] + v.getWidth() / 2, loc[1]);
                    } else {
                        // request from profile activity
                        CoreServices.getHarvestAnimationManager().handleClickOnProfileActivity(loc[0] + v.getWidth() / 2, loc[1]);
                    }
                } else if (v.getId() == R.id.layout_money) {
                    adapter.getRowDetail(pos);
                    AmplitudeManager.logEvent("Main - Fave Button Tapped");
                    Intent intent = new Intent(mContext, StealActionActivity.class);

                    // The purchase data goes through ActivityDataStorage rather than intent
                    // extras, so it must be saved before the activity starts.
                    pd = new PersonPurchaseData();
                    pd.who = p;
                    pd.pageId = adapter.getPageId();
                    pd.position = pos;
                    pd.sourceType = adapter.mSourceType;
                    ActivityDataStorage.saveData(pd);

                    // When the list sits inside a parent fragment, the request goes through that
                    // parent, so the fave result arrives at the parent's onActivityResult.
                    Fragment parent = adapter.mFragment.getParentFragment();
                    if (parent != null) {
                        parent.startActivityForResult(intent, Constants.FAVE_REQUEST_CODE);
                    } else {
                        adapter.mFragment.startActivityForResult(intent, Constants.FAVE_REQUEST_CODE);
                    }
                } else if (v.getId() == R.id.layout_owner) {
                    AmplitudeManager.logEvent("Profile - Biggest Fan Profile Tapped");
                    if (p.superfan != null) {
                        AmplitudeManager.logEvent("Main - Profile Card Tapped");
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        ActivityDataStorage.saveData(p.superfan);
                        // A BasePerson is passed for the superfan; the full Person below for the person itself.
                        intent.putExtra("intent_extra_human_object_type", Constants.BASE_PERSON_TYPE);
                        adapter.mFragment.startActivityForResult(intent, Constants.PROFILE_REQUEST_CODE);
                    }
                } else {
                    AmplitudeManager.logEvent("Main - Profile Card Tapped");
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    ActivityDataStorage.saveData(p);
                    intent.putExtra("intent_extra_human_object_type", Constants.PERSON_TYPE);
                    adapter.mFragment.startActivityForResult(intent, Constants.PROFILE_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Holds the views of the paging footer row, which bind only stretches across the full width.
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

    @Override
    public int getItemCount() {
        return mDisplayableItems.size();
    }

    /**
     * This reads the row's stored viewType, which is TYPE_FOOTER only for a row added by
     * enableProgress.
     */
    @Override
    public int getItemViewType(int position) {
        return mDisplayableItems.get(position).viewType;
    }

    public RowDetail getRowDetail(int position) {
        return mDisplayableItems.get(position);
    }

    public int getPageId() {
        return mPageId;
    }

    /**
     * Each call appends one footer. Callers must call disableProgress before
     * addMoreDataToDisplayableItems so that new rows follow the last person.
     */
    @Override
    public void enableProgress() {
        RowDetail rd = new RowDetail();
        rd.viewType = TYPE_FOOTER;
        mDisplayableItems.add(rd);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes the last row only when it is a footer, so calling this on an empty list or with no
     * footer changes nothing.
     */
    @Override
    public void disableProgress() {
        int index = mDisplayableItems.size() - 1;
        if (index >= 0) {
            RowDetail rd = mDisplayableItems.get(index);
            if (rd.viewType == TYPE_FOOTER) {
                mDisplayableItems.remove(index);
                // basically the last item should be the footer.
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Only notifies the RecyclerView when there were rows to remove.
     */
    public void clear() {
        if (mDisplayableItems.size() > 0) {
            mDisplayableItems.clear();
            notifyDataSetChanged();
        }
    }
}
