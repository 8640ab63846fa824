/*
 * Turns paginated person/duration records into leaderboard rows that are sorted from longest to
 * shortest duration when the profile has a superfan, and makes sure that superfan always has a
 * row. If the loaded data lacks the superfan, a row is built from the profile itself.
 * mDisplayableItems is the single list behind every position, and each row's sourcePos links it
 * back to the paging data, or holds -1 for that manually added row. A footer row is appended or
 * removed on request to show paging progress, and heartbeats move the superfan row upward as its
 * live duration grows. The profile person must be set before rows are loaded.
 */
package co.wellafen.famous.activity.profile.listadapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.calls.PaginateCall;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.PersonWithDuration;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LeaderBoardRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterProgressCallback {

	/**
	 * Each RowDetail carries one of these in viewType; onCreateViewHolder builds a holder only for
	 * these two values.
	 */
	private static final int TYPE_LEADER = 0;
	private static final int TYPE_FOOTER = 4;

	@Override
	public void enableProgress()
	{
		// Appends a footer row at the end; calling this twice adds two footers, and
		// disableProgress removes only one per call.
		RowDetail rd = new RowDetail();
		rd.viewType = TYPE_FOOTER;
		mDisplayableItems.add(rd);
		this.notifyItemInserted(this.getItemCount() - 1);
	}

	@Override
	public void disableProgress()
	{
		// Removes the last row only if it is a footer, so an empty list or a list whose last row
		// is a leader is left unchanged.
		int index = mDisplayableItems.size() - 1;

		if (index >= 0)
		{
			RowDetail rd = mDisplayableItems.get(index);
			if (rd.viewType == TYPE_FOOTER)
			{
				mDisplayableItems.remove(index);
				this.notifyItemRemoved(index);
			}
		}
	}

	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		public View progressView;
		public View layoutView;

		public FooterViewHolder(View view) {
			super(view);
			progressView = view.findViewById(R.id.progress_view);
			layoutView = view.findViewById(R.id.layout);
		}
	}

	public static class BasicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * The weak reference keeps the holder from holding the adapter reachable, so get() may
		 * return null and onClick checks for it.
		 */
		public WeakReference<LeaderBoardRecyclerListAdapter> mAdapter;

		public ImageView imageView;
		public TextView nameView;
		public TextView userNameView;
		public TextView timeView;
		public TextView noteView;

		public BasicViewHolder(View v, LeaderBoardRecyclerListAdapter adp) {
			super(v);
			mAdapter = new WeakReference<LeaderBoardRecyclerListAdapter>(adp);

			imageView = (ImageView) v.findViewById(R.id.img_person);
			nameView = (TextView) v.findViewById(R.id.txt_name);
			userNameView = (TextView) v.findViewById(R.id.txt_username);
			timeView = (TextView) v.findViewById(R.id.txt_time);
			noteView = (TextView) v.findViewById(R.id.txt_note);

			// Only the avatar image is clickable; the row's other views have no listener.
			imageView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int pos = getAdapterPosition();
			LeaderBoardRecyclerListAdapter adapter = mAdapter.get();

			// NO_POSITION (-1) while the list is being updated: the tap is dropped.
			if (adapter != null && pos != RecyclerView.NO_POSITION) {
				// getItem is indexed by adapter position, and the row's sourcePos then leads to
				// the person: an index into the paging data, or -1 for the profile's own superfan.
				RowDetail detail = adapter.getItem(pos);
				if (v.getId() == R.id.img_person) {
					BasePerson p = adapter.getOrigData(detail.sourcePos);
					Intent intent = new Intent(nameView.getContext(), ProfileActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The person goes through ActivityDataStorage, not an intent extra, for the
					// profile screen to pick up.
					ActivityDataStorage.saveData(p);
					intent.putExtra("intent_extra_human_object_type", 0);
					nameView.getContext().startActivity(intent);
				}
			}
		}
	}

	private RecyclerView mList;
	private PaginateCall mPaginateCallSource;
	protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<RowDetail>();

	BaseFragment mFragment;
	public UserManager mUserManager;

	/**
	 * Epoch seconds at which the superfan row's duration was last built; heartbeats add the
	 * seconds elapsed since then.
	 */
	private long mInitialSuperfanDurationSetTime;

	/**
	 * Takes effect on the next load and in getOrigData; rows already built are not refreshed.
	 */
	public void setProfilePerson(Person p) {
		mProfilePerson = p;
	}

	Person mProfilePerson;

	public LeaderBoardRecyclerListAdapter(RecyclerView list, PaginateCall paginateCall, BaseFragment f, Person profilePerson) {
		mList = list;
		mPaginateCallSource = paginateCall;
		mUserManager = CoreServices.getUserManager();
		mFragment = f;
		mProfilePerson = profilePerson;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any view type other than the two constants.
		RecyclerView.ViewHolder vh = null;
		switch (viewType) {
			case TYPE_LEADER: {
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_leader_row, parent, false);
				vh = new BasicViewHolder(v, this);
			}
			break;

			case TYPE_FOOTER: {
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_footer_row, parent, false);
				vh = new FooterViewHolder(v);

			}
			break;
		}
		return vh;
	}

	private void fill_basic_holder(BasicViewHolder holder,RowDetail data) {
		Utility.setImageFromUrl(holder.imageView, data.imageUrl, data.theme);

		holder.nameView.setText(data.name);
		holder.userNameView.setText(data.userName);
		if (data.isYourSuperfan) {
			// The arrow and the "CURRENT BIGGEST FAN" text with a bold "CURRENT" are applied only
			// to the superfan's row.
			holder.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up_arrow, 0, 0, 0);
			holder.timeView.setText(Utility.fromLongToCurrencyString(data.duration) + "s");
			SpannableStringBuilder sb = new SpannableStringBuilder();
			SpannableString current = new SpannableString("CURRENT");
			current.setSpan(new FamousBoldSpan(), 0, current.length(), 0);
			sb.append(current);
			sb.append(" BIGGEST FAN");
			holder.noteView.setText(sb);
		} else {
			// The drawable is cleared explicitly because a recycled holder may still show the
			// arrow from a superfan row.
			holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.timeView.setText(Utility.fromLongToCurrencyString(data.duration) + "s");
			holder.noteView.setText(R.string.as_biggest_fan);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer rows fall to the default case and get no binding.
		int viewType = getItemViewType(position);

		RowDetail rd = getItem(position);
		switch (viewType) {
			case TYPE_LEADER: {
				BasicViewHolder basic_holder = (BasicViewHolder) holder;

				this.fill_basic_holder(basic_holder, rd);
			}
			break;

			default:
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

	public boolean isItemYourSuperfan(int position) {

		// Positions past the end give false, but a negative position still throws from
		// ArrayList.get.
		return position > mDisplayableItems.size() - 1 ? false : mDisplayableItems.get(position).isYourSuperfan;
	}

	public long getDynamicTimeDifference() {
		// For example, with the time set at 1,000 s and a current time of 1,030 s, this returns
		// 30.
		return System.currentTimeMillis() / 1000L - mInitialSuperfanDurationSetTime;
	}

	public class RowDetail {
		public int sourcePos;
		public String imageUrl;
		public String name;
		public String userName;
		public long duration;
		public boolean isYourSuperfan;
		public int viewType;
		public int theme;
	}

	public BasePerson getOrigData(int sourcePos) {
		BasePerson person;
		// Any negative sourcePos means the manually added superfan. Otherwise the index must still
		// be valid in the paging source's current data.
		if (sourcePos < 0) {
			person = mProfilePerson.superfan;
		} else {
			ArrayList<PersonWithDuration> array = mPaginateCallSource.getData();
			person = array.get(sourcePos).person;
		}

		return person;
	}

	/**
	 * Adds a row for person bp and returns true if bp has the same id as the profile's superfan
	 */
	boolean addSingleElementToDisplayableItems(long duration, BasePerson bp, boolean manualAdd, int sourcePos) {
		RowDetail rd = new RowDetail();
		rd.imageUrl = bp.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
		rd.name = bp.getTwitterName();
		rd.userName = bp.getTwitterUsername();
		rd.duration = duration;
		rd.theme = bp.getTheme();
		rd.sourcePos = sourcePos;
		// The match requires bp.id to be non-null; a null superfan id never matches.
		String superFanId = mProfilePerson.getSuperfanId();
		boolean isSuperfan = false;
		if (bp.id.equals(superFanId)) {
			rd.isYourSuperfan = true;
			// Paginated durations are extended by the seconds since the last bump, for example 500
			// plus 20 gives 520. The manual row already passes that figure as its whole duration,
			// so nothing is added.
			if (!manualAdd) {
				rd.duration += mProfilePerson.last_bump.getSecondsDifferenceSinceLastBump();
			}
			isSuperfan = true;
		} else {
			rd.isYourSuperfan = false;
		}
		rd.viewType = TYPE_LEADER;
		// Rows are appended unsorted; addDataHelper sorts afterward.
		mDisplayableItems.add(rd);
		return isSuperfan;
	}

	private void addDataHelper(ArrayList<PersonWithDuration> array, int begin) {
		boolean hasSuperfanData = false;
		// An earlier page may already hold the superfan's row.
		for (RowDetail shown : mDisplayableItems) {
			hasSuperfanData |= shown.isYourSuperfan;
		}
		// sourcePos is the absolute index i, so rows from later pages still map back into the full
		// data list.
		for (int i = begin; i < array.size(); i++) {
			PersonWithDuration pd = array.get(i);
			boolean isSuperfan = addSingleElementToDisplayableItems((long) pd.duration, pd.person, false, i);
			if (isSuperfan) {
				hasSuperfanData = true;
				// The timestamp is reset every time the superfan row is built, so heartbeat
				// elapsed time counts from this load.
				mInitialSuperfanDurationSetTime = System.currentTimeMillis() / 1000L;
			}
		}

		// If the profile's superfan wasn't found in the shown or loaded data, add it manually.
		// The null check covers profiles without any superfan.
		if (!hasSuperfanData && mProfilePerson.superfan != null) {
			// This row's duration is only the time since the last bump, and its sourcePos of -1
			// routes clicks to mProfilePerson.superfan.
			mInitialSuperfanDurationSetTime = System.currentTimeMillis() / 1000L;
			addSingleElementToDisplayableItems(mProfilePerson.last_bump.getSecondsDifferenceSinceLastBump(), mProfilePerson.superfan, true, -1);
		}
		// The sort is descending and covers the whole list, footer rows included. For example,
		// durations 10, 40, 25 become 40, 25, 10. Collections.sort is stable, so equal durations
		// keep their load order. Without a superfan, rows keep the paging order.
		if (mProfilePerson.superfan != null) {
			Collections.sort(mDisplayableItems, new Comparator<RowDetail>() {
				@Override
				public int compare(RowDetail r1, RowDetail r2) {
					long duration1 = r1.duration;
					long duration2 = r2.duration;

					// Comparing explicitly, rather than returning a subtraction cast to int, keeps
					// large long differences from overflowing the result.
					return duration1 == duration2 ? 0 : (duration1 < duration2 ? 1 : -1);
				}
			});
		}
	}

	public void loadInitDataToDisplayableItems() {
		// Clearing first prevents duplicate rows, because every entry from index 0 is added again.
		mDisplayableItems.clear();
		ArrayList<PersonWithDuration> array = mPaginateCallSource.getData();

		addDataHelper(array, 0);
		this.notifyDataSetChanged();
	}

	public void addMoreDataToDisplayableItems() {
		ArrayList<PersonWithDuration> data = mPaginateCallSource.getData();
		// Only entries from the latest start index onward are appended, so earlier pages are not
		// added twice.
		int begin = mPaginateCallSource.getLatestStartIndex();
		addDataHelper(data, begin);
		// A full refresh is used because the sort may have moved rows anywhere in the list.
		this.notifyDataSetChanged();
	}

	public void handleHeartbeat(final int position) {
		// Find if the user is currently the superfan instance
		if (isItemYourSuperfan(position)) {
			// if superfan instance is not first, then move it up
			int prevPos = position - 1;
			if (prevPos >= 0) {
				RowDetail superfanRd = mDisplayableItems.get(position);
				// The live duration is the stored duration plus the elapsed heartbeat seconds; the
				// stored duration itself is never updated here.
				long superfanDuration = superfanRd.duration + getDynamicTimeDifference();

				RowDetail aboveItem = mDisplayableItems.get(prevPos);
				if (aboveItem.duration <= superfanDuration) {
					// find the nearest item above whose duration is still larger than the superfan's
					int firstLargePos = prevPos - 1;
					// This scan walks upward past every row whose duration does not exceed the
					// live duration.
					while (firstLargePos >= 0 && mDisplayableItems.get(firstLargePos).duration <= superfanDuration) {
						firstLargePos--;
					}
					// no previous item has a larger duration than the superfan, so it goes to the top
					int finalSuperPos;
					if (firstLargePos < 0) {
						finalSuperPos = 0;
					} else {
						// For example, with durations [100, 90, 80], the superfan at 2, and 15 s
						// elapsed, the live duration is 95. The scan stops at index 0 (100 > 95),
						// so the final position is 1.
						finalSuperPos = firstLargePos + 1;
					}
					mDisplayableItems.add(finalSuperPos, superfanRd);
					// The insert at finalSuperPos, which is at or before position, shifts the old
					// entry to position + 1. In the example, [100, SF, 90, SF] becomes [100, SF,
					// 90].
					mDisplayableItems.remove(position + 1);

					this.notifyItemMoved(position, finalSuperPos);
				}
			}
		}
	}

	public void clear() {

		// The size check skips the notify call when the list is already empty.
		if (mDisplayableItems.size() > 0) {
			mDisplayableItems.clear();
			this.notifyDataSetChanged();
		}
	}
}
