/*
 * Shows a person's images from a paging source as full-width rows, followed by a footer that is
 * always present at the last position. Rows are rebuilt from the source on the first load and
 * appended from the latest page index afterward. The footer shows progress while a call is running
 * or more pages remain; mShowProgress holds that state so that setFooterStatus and
 * onBindViewHolder agree. When there are at least two photos, each one is 20 dp narrower than the
 * screen, so the next one shows.
 */
package co.wellafen.famous.activity.profile.listadapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;

import co.wellafen.famous.R;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Image;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class PhotosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_PHOTO_ITEM = 1;
	private static final int TYPE_FOOTER = 4;

	private BasePerson mPerson;
	public RecyclerView mList;

	private PaginateCall mPaginateCallSource;
	protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<RowDetail>();

	/**
	 * Starts true, so the footer shows progress before any paging result arrives.
	 */
	private boolean mShowProgress = true;

	public class FooterViewHolder extends RecyclerView.ViewHolder {
		public View progressView;
		public View layoutView;

		public FooterViewHolder(View view) {
			super(view);
			progressView = view.findViewById(R.id.progress_view);
			layoutView = view.findViewById(R.id.layout);

		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgView;
		public View container;

		public ViewHolder(View v) {
			super(v);
			imgView = (ImageView) v.findViewById(R.id.img);
			container = v.findViewById(R.id.layout_root);
		}
	}

	public PhotosListAdapter(BasePerson person, RecyclerView list, PaginateCall paginateCall) {
		mPerson = person;
		mList = list;
		mPaginateCallSource = paginateCall;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;

		if (viewType == TYPE_PHOTO_ITEM) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_photo_row, parent, false);
			vh = new ViewHolder(v);

		} else {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_footer_for_horizontal_list_row, parent, false);
			vh = new FooterViewHolder(v);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
		// geo[0] is used as the width of both photo and footer items.
		int[] geo = Utility.getDeviceGeo();

		int viewType = getItemViewType(position);
		if (viewType == TYPE_PHOTO_ITEM) {
			ViewHolder holder = (ViewHolder) baseHolder;

			Utility.setImageFromUrl(holder.imgView,
					mDisplayableItems.get(position).photo.getUrlWithSize(Constants.ImageSizeType.BIGGER),
					mPerson.getTheme());

			TableRow.LayoutParams params;
			// So that the next item will be overlapped a little bit
			// in case we have at least 2 elements in the list
			if (getItemCount() > 2) {
				params = new TableRow.LayoutParams(geo[0] - (int) Utility.fromDpToPixel(20),
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				params = new TableRow.LayoutParams(geo[0], ViewGroup.LayoutParams.MATCH_PARENT);
			}
			holder.container.setLayoutParams(params);
		} else {
			FooterViewHolder footer = (FooterViewHolder) baseHolder;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(geo[0],
					FrameLayout.LayoutParams.MATCH_PARENT);
			footer.layoutView.setLayoutParams(params);

			if (mShowProgress) {
				footer.layoutView.setVisibility(View.VISIBLE);
				footer.progressView.setVisibility(View.VISIBLE);
			} else {
				// Only layoutView is hidden; progressView keeps whatever visibility it had before.
				footer.layoutView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// remember to increase by 1 also to get the footer
		return mDisplayableItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer, so every other position equals its index in
		// mDisplayableItems.
		return position == getItemCount()-1
				? TYPE_FOOTER
				: mDisplayableItems.get(position).viewType;
	}

	//=========================== Custom API =============================
	public class RowDetail {
		public int viewType;
		public Image photo;
	}

	public RowDetail getItem(int pos){
		return mDisplayableItems.get(pos);
	}

	/**
	 * pos indexes the photo rows; passing the footer's position throws. The paging data is not
	 * changed.
	 */
	public void removeDisplayItem(int pos) {
		mDisplayableItems.remove(pos);
		this.notifyDataSetChanged();
	}

	void addSingleElementToDisplayableItems(Image photo) {
		RowDetail rd = new RowDetail();
		rd.viewType = TYPE_PHOTO_ITEM;
		rd.photo = photo;
		mDisplayableItems.add(rd);
	}

	public void loadInitDataToDisplayableItems() {
		mDisplayableItems.clear();
		ArrayList<Image> array = mPaginateCallSource.getData();

		for (Image info : array) {
			addSingleElementToDisplayableItems(info);
		}
		this.notifyDataSetChanged();
	}

	public void addMoreDataToDisplayableItems() {
		ArrayList<Image> data = mPaginateCallSource.getData();
		// Appends only entries from the newest page's start index onward; earlier rows are kept.
		int begin = mPaginateCallSource.getLatestStartIndex();
		for (int i = begin; i < data.size(); i++) {
			addSingleElementToDisplayableItems(data.get(i));
		}
		this.notifyDataSetChanged();
	}

	public void setFooterStatus(boolean isCallStarted) {
		// The cast requires a StaggeredGridLayoutManager on mList.
		StaggeredGridLayoutManager mg = (StaggeredGridLayoutManager) mList.getLayoutManager();
		int totalCount = mg.getItemCount();

		// The holder is found only while the footer is attached; otherwise it is null, and
		// mShowProgress applies at the next bind.
		FooterViewHolder footer = (FooterViewHolder) mList.findViewHolderForAdapterPosition(totalCount - 1);
		if (isCallStarted) {
			mShowProgress = isCallStarted;
		} else {
			if (mPaginateCallSource != null) {
				// true if the paginate call has more to load next
				mShowProgress = isCallStarted || mPaginateCallSource.hasMore();
			} else {
				mShowProgress = isCallStarted;
			}
		}

		if (footer != null) {
			if (mShowProgress) {
				footer.layoutView.setVisibility(View.VISIBLE);
				footer.progressView.setVisibility(View.VISIBLE);
			} else {
				footer.layoutView.setVisibility(View.GONE);
			}
		}
	}

}
