/*
 * Drives a horizontal single-row photo strip on a profile page. It binds a RecyclerView to a
 * PhotosListAdapter that reads from a per-person PaginateCall, and requests the next page when a
 * user drag reaches the last item. When scrolling stops and no item is fully visible, it snaps to
 * whichever partly visible item is larger. When the person's is_you flag is set and there is more
 * than one photo, upward swipes hide photos and collect their ids: tapping the title restores
 * them, while deletePhotos issues one delete per id and returns a new avatar id. After a page
 * arrives, moreCallDone must be called, or no further page is requested.
 */
package co.wellafen.famous.activity.profile.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.activity.helper.BasePaginateRecycleViewHelper;
import co.wellafen.famous.activity.profile.listadapter.PhotosListAdapter;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.calls.PersonPhotosPaginateStore;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Image;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

/**
 * Helper class to manage photos returned by profile page.
 */
public class PhotosListHelper {

    public RecyclerView mList;
    private StaggeredGridLayoutManager mLayoutManager;
    public PhotosListAdapter mListAdapter;
    private TextView mTitleView;
    
    BasePerson mPerson;    
    private static final int ITEM_SPACE = 20;

    public PaginateCall mPaginateCallInstance;

    /**
     * Ids of photos swiped away but not yet sent for deletion; the entries are cleared whenever
     * the adapter reloads its items from the paginated data.
     */
    private ArrayList<String> mDeletePhotosInfo = new ArrayList<String>();
    
    BaseFragmentActivity mActivity;
    /**
     * Set only by a drag and cleared once a page is requested, so programmatic scrolls such as the
     * snap in tryToShoot never trigger a load.
     */
    protected boolean mUserScrolled = false;
    
    /**
     * Stops repeated queryMore calls while a page is pending; only moreCallDone clears it.
     */
    public boolean mMoreCallOnGoing = false;
    
    public PhotosListHelper(BaseFragmentActivity activity, BasePerson who) {
        this.mActivity = activity;
        this.mPerson = who;
        // init looks up list_photos and txt_title through the activity, so the activity's layout
        // must already contain both views when this constructor runs.
        mPaginateCallInstance = PersonPhotosPaginateStore.getPersonPhotosPaginate(who.id, this.mActivity.getPageId());
        
        this.init();
    }
    
    public void loadInitDataToDisplayableItems() {
        // Swipe setup runs before the adapter reloads, so the pending id list is emptied at the
        // same time the hidden items reappear.
        tryToAddSwipe();
        this.mListAdapter.loadInitDataToDisplayableItems();
    }
    
    private void tryToAddSwipe() {
        if (this.mPerson.is_you) {
            ArrayList<Image> array = mPaginateCallInstance.getData();
            // With zero or one photo, no swipe handler is attached and the title is hidden.
            if (array.size() > 1) {
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSimpleItemTouchCallback);
                itemTouchHelper.attachToRecyclerView(mList);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
            mTitleView.setText(R.string.swipe_to_remove);
            mDeletePhotosInfo.clear();
        }        
    }
    View.OnClickListener mBtnClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel removing
            if (mDeletePhotosInfo.size() > 0) {
                // Reloading rebuilds the displayed items from the paginated data, which brings
                // every swiped photo back.
                mListAdapter.notifyDataSetChanged();
                mTitleView.setText(R.string.swipe_to_remove);
                mDeletePhotosInfo.clear();
                mListAdapter.loadInitDataToDisplayableItems();
            }
        }
    };
    /**
     * No drag flags and only upward swipes, so items can be removed but never reordered.
     */
    ItemTouchHelper.SimpleCallback mSimpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
        private boolean mPermitSwipe = true;
        
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            // Do nothing since we don't need to handle move
            return false;
        }
        
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            int pos = viewHolder.getAdapterPosition();
            // The id is read before removal, because after removeDisplayItem the position points
            // at a different item.
            mDeletePhotosInfo.add(mListAdapter.getItem(pos).photo.id);
            mListAdapter.removeDisplayItem(pos);
            mTitleView.setText(R.string.undo_deletion);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            
            // Only allow swiping while more than two items remain
            if (mListAdapter.getItemCount() > 2) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
            return 0;
        }
    };
    
    private void init() {
        mList = (RecyclerView) mActivity.findViewById(R.id.list_photos);
        mTitleView = (TextView) mActivity.findViewById(R.id.txt_title);
        mTitleView.setOnClickListener(mBtnClicker);
        // A single span means every position array from this manager has one entry, which is why
        // the code reads only index 0.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mList.setLayoutManager(mLayoutManager);
        
        // For blink issue
        RecyclerView.ItemAnimator animator = mList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        
        mList.addItemDecoration(new BasePaginateRecycleViewHelper.SpacesItemDecoration(ITEM_SPACE));
        
        mListAdapter = new PhotosListAdapter(mPerson, mList, mPaginateCallInstance);
        mList.setAdapter(mListAdapter);
        mList.addOnScrollListener(mScrollListner);
        mUserScrolled = false;
    }    
    
    /**
     * Prefers the first fully visible position, then the last fully visible one. If that is the
     * adapter's last position, it steps back one: with 10 items, 9 becomes 8. If the result is
     * still negative, it falls back to the first partly visible position, and it returns null when
     * nothing is visible.
     */
    private String getNewAvatarPhotoId() {
        String newAvatarPhotoID = null;
        int[] fstCompletelyVis = mLayoutManager.findFirstCompletelyVisibleItemPositions(null);
        int[] lstCompletelyVis = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
        int avatarPos = -1;
        if (fstCompletelyVis[0] == -1 && lstCompletelyVis[0] == -1) {
            // do nothing
        } else if (fstCompletelyVis[0] != -1) {
            avatarPos = fstCompletelyVis[0];
        } else {
            avatarPos = lstCompletelyVis[0];
        }
        // With an empty adapter, -1 equals 0 - 1, so avatarPos becomes -2 here; the check below
        // then handles it.
        if (avatarPos == mListAdapter.getItemCount() - 1) {
            avatarPos = mListAdapter.getItemCount() - 2;
        }
        if (avatarPos < 0) {
            int[] firstVis = mLayoutManager.findFirstVisibleItemPositions(null);
            avatarPos = firstVis[0];
        }

        if (avatarPos >= 0)
            newAvatarPhotoID = mListAdapter.getItem(avatarPos).photo.id;
        return newAvatarPhotoID;
    }
    
    /**
     * Returns null with no network calls when nothing is pending. Otherwise it picks the avatar id
     * from the current scroll position before issuing one fetchDeleteMePhoto call per pending id.
     */
    public String deletePhotos() {
    	String newAvatarPhotoID = null;
    	if (mDeletePhotosInfo.size() == 0)
            return newAvatarPhotoID;

        newAvatarPhotoID = getNewAvatarPhotoId();

        for (String deletePhotoId : mDeletePhotosInfo) {
            CoreServices.getUserManager().fetchDeleteMePhoto(deletePhotoId, mActivity.getPageId());
        }
        
        return newAvatarPhotoID;
    }

    /**
     * Acts only when something is visible but no item is fully visible. It compares the first
     * item's right edge with half the width from getDeviceGeo: with a width of 1080 and a right
     * edge of 600, 600 > 540, so it scrolls to the first item; otherwise it scrolls to the last
     * visible one.
     */
    private void tryToShoot() {
        int[] firstVis = mLayoutManager.findFirstVisibleItemPositions(null);
        int[] lastVis = mLayoutManager.findLastVisibleItemPositions(null);

        int[] fstCompletelyVis = mLayoutManager.findFirstCompletelyVisibleItemPositions(null);
        int[] lstCompletelyVis = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
        
        // We only need to handle case that one of them is not fully visible
        if (firstVis[0] == -1 || fstCompletelyVis[0] != -1 || lstCompletelyVis[0] != -1) {
            return;
        }
        // Find out which item is bigger
        View firstView = mLayoutManager.findViewByPosition(firstVis[0]);
        int shootToPos;
        int[] deviceGeo = Utility.getDeviceGeo();
        if (firstView.getRight() > (deviceGeo[0] / 2)) {
            shootToPos = firstVis[0];
        } else {
            shootToPos = lastVis[0];
        }
        mList.smoothScrollToPosition(shootToPos);
    }
    
    RecyclerView.OnScrollListener mScrollListner = new RecyclerView.OnScrollListener() {
        
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // A drag marks the scroll as user-made, and reaching idle triggers the snap.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mUserScrolled = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                tryToShoot();
            }
        }
        
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            StaggeredGridLayoutManager mg = (StaggeredGridLayoutManager) mList.getLayoutManager();

            int totalCount = mg.getItemCount();

            int[] lastVisibleitemPos = mg.findLastVisibleItemPositions(null);

            int lastVisibleItm = lastVisibleitemPos[0];

            // Continue loading when scroll to the end
            if (lastVisibleItm < 0)
                return;

            // For example, with 12 items the end is reached when position 11 is the last visible.
            boolean loadMoreData = (lastVisibleItm == totalCount - 1);
            // Means scroll to the end
            if (loadMoreData) {
                // A page is requested only if none is pending, the user dragged since the last
                // request, and the paginator reports more data.
                if (!mMoreCallOnGoing && mUserScrolled && mPaginateCallInstance.hasMore()) {
                    mMoreCallOnGoing = true;
                    mUserScrolled = false;
                    mPaginateCallInstance.queryMore();
                } else {
                    // Show the footer only while more data is available
                    PhotosListAdapter adapter = (PhotosListAdapter) mList.getAdapter();
                    if (!mPaginateCallInstance.hasMore()) {
                        adapter.setFooterStatus(false);
                    } else {
                        adapter.setFooterStatus(true);
                    }
                }
            }
        }
    };

    /**
     * Must be called by whatever handles the queryMore result; until then, onScrolled never
     * requests another page.
     */
    public void moreCallDone() {
        mMoreCallOnGoing = false;
    }
}
