/*
 * Shows a list of activity entries drawn from the shared FetchActivityPaginate source, and can
 * show a loading footer while more entries are fetched. loadInitDataToDisplayableItems rebuilds
 * the rows from the whole source list, and addMoreDataToDisplayableItems appends rows for the
 * entries from the source's latest start index onward. enableProgress and disableProgress add and
 * remove a footer row at the end of the same row list. getView inflates one of two layouts
 * according to each row's viewType.
 */
package co.wellafen.famous.activity.notification.listadapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.network.calls.FetchActivityPaginate;
import co.wellafen.famous.network.data.activity.ActivityItemBumped;
import co.wellafen.famous.network.data.activity.BaseActivityItem;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter implements AdapterProgressCallback {
	private LayoutInflater mInflater;

	/**
	 * Rows that are actually displayed. Not every source entry produces a row, so a row's list
	 * position can differ from its posOfSource.
	 */
	protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<RowDetail>();
	private FetchActivityPaginate mSourceInstance;
	Context mContext;
	private ListView mList;
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;

	public ActivityListAdapter(Context context, ListView list) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSourceInstance = FetchActivityPaginate.getInstance();
	}

	/**
	 * Only Bumped entries become rows; every other type is skipped. For example, a source of
	 * [Bumped, other, Bumped] yields two rows with posOfSource 0 and 2.
	 */
	private void addSingleElementToDisplayableItems(BaseActivityItem info, int pos) {

		RowDetail rd = new RowDetail();
		rd.posOfSource = pos;
		// The relative time text is fixed when the row is built and is not refreshed until the
		// rows are rebuilt.
		rd.time = Utility.getTimeDifferenceToNow(info.created_at);
		rd.viewType = TYPE_ITEM;

		switch (info.type) {
		case Bumped:

			final ActivityItemBumped item = (ActivityItemBumped) info;
			rd.title = item.getString();
			mDisplayableItems.add(rd);
			break;
		default:
			break;
		}

	}

	// This will create a datasource for current listview
	// it will remove all old data and rewrite a new one
	public void loadInitDataToDisplayableItems() {
		// Clearing first keeps a full reload from duplicating rows that were built earlier.
		mDisplayableItems.clear();

		final ArrayList<BaseActivityItem> array = mSourceInstance.getData();
		for (int i = 0; i < array.size(); i++) {
			addSingleElementToDisplayableItems(array.get(i), i);
		}
		notifyDataSetChanged();
	}

	// add more new data to current list view
	public void addMoreDataToDisplayableItems() {
		final ArrayList<BaseActivityItem> data = mSourceInstance.getData();
		// Entries before begin are assumed to have rows already. With 30 entries in the source and
		// begin 20, only entries 20 through 29 are appended.
		final int begin = mSourceInstance.getLatestStartIndex();

		for (int i = begin; i < data.size(); i++) {
			addSingleElementToDisplayableItems(data.get(i), i);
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return mDisplayableItems.get(position).viewType;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two viewType values, 0 and 1, so the ListView hands back only
		// recycled views of the same type and the Holder tag is present on item rows.
		return 2; // have two types in listview
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);
		if (convertView == null) {
			if (type == TYPE_ITEM) {
				convertView = mInflater.inflate(R.layout.item_notification_row, parent, false);

				final Holder holder = new Holder();
				holder.title = (FamousTextView) convertView.findViewById(R.id.txt_title);
				// Lets clickable spans inside the title text react to taps.
				holder.title.setMovementMethod(LinkMovementMethod.getInstance());
				holder.time = (FamousTextView) convertView.findViewById(R.id.txt_time);

				// The avatar is hidden because activity rows show no person image.
				convertView.findViewById(R.id.img_person).setVisibility(View.GONE);

				convertView.setTag(holder);
			} else if (type == TYPE_FOOTER) {
				convertView = mInflater.inflate(R.layout.item_footer_row, parent, false);
			}
		}

		switch (type) {
		case TYPE_ITEM:
			final Holder holder = (Holder) convertView.getTag();

			final RowDetail data = mDisplayableItems.get(position);
			holder.title.setText(data.title);
			holder.time.setText(data.time);
			break;

		// Footer rows have nothing to bind.
		default:
			break;
		}
		return convertView;
	}

	// --------- support call back function from interface

	@Override
	public void enableProgress() {
		// The footer row has no title or time; only its viewType matters.
		RowDetail rd = new RowDetail();
		rd.viewType = TYPE_FOOTER;
		mDisplayableItems.add(rd);
		notifyDataSetChanged();
	}

	/**
	 * notifyDataSetChanged is called only when rows were actually removed.
	 */
	public void clear() {
		if (mDisplayableItems.size() > 0) {
			mDisplayableItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void disableProgress() {
		// The last row is removed only if it is a footer, so calling this with no footer, or with
		// an empty list, changes nothing.
		final int index = mDisplayableItems.size() - 1;

		if (index >= 0) {
			RowDetail rd = mDisplayableItems.get(index);
			if (rd.viewType == TYPE_FOOTER) {
				mDisplayableItems.remove(index);
				notifyDataSetChanged();
			}
		}

	}

	// ------ utility class --------

	class RowDetail {
		public CharSequence title;
		public String time;
		public int posOfSource;
		public int viewType;
	}

	class Holder {
		public FamousTextView title, time;
		public ImageView img;
	}

}
