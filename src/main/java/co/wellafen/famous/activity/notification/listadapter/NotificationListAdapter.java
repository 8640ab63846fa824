/*
 * Builds the notification list from the shared FetchNotificationsPaginate source, with an optional
 * invite-code row at the top and an optional loading footer at the end. Each source entry is
 * turned into a RowDetail that holds the avatar URL, theme, title and time, plus the entry's index
 * in the source. getView binds these rows into recycled views. Tapping an avatar resolves the
 * source entry again and opens ProfileActivity for the person it refers to. Tapping the invite
 * row's title asks the owning fragment to show its invite-code dialog.
 */
package co.wellafen.famous.activity.notification.listadapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.notification.NotificationYouFragment;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.network.calls.FetchNotificationsPaginate;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.notification.BaseNotificationItem;
import co.wellafen.famous.network.data.notification.NotificationBumpedItem;
import co.wellafen.famous.network.data.notification.NotificationFavedItem;
import co.wellafen.famous.network.data.notification.NotificationInvitedFriendJoinedItem;
import co.wellafen.famous.network.data.notification.NotificationLikedWallPostItem;
import co.wellafen.famous.network.data.notification.NotificationMessageItem;
import co.wellafen.famous.network.data.notification.NotificationTwitterFriendJoinedItem;
import co.wellafen.famous.network.data.notification.NotificationUnfavedItem;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.AdapterProgressCallback;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter implements AdapterProgressCallback {
	private LayoutInflater mInflater;

	/**
	 * Displayed rows. An invite row at index 0 shifts every later position by one, so the source
	 * entry is found through posOfSource and not through the list position.
	 */
	protected ArrayList<RowDetail> mDisplayableItems = new ArrayList<RowDetail>();
	private FetchNotificationsPaginate mSourceInstance;
	Context mContext;
	private ListView mList;
	NotificationYouFragment mFragment;
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;

	public NotificationListAdapter(Context context, ListView list, NotificationYouFragment fragment) {
		mList = list;
		mContext = context;
		mFragment = fragment;
		mInflater = LayoutInflater.from(context);
		mSourceInstance = FetchNotificationsPaginate.getInstance();
	}

	/**
	 * Null entries and unlisted types add no row. Each branch takes the avatar and theme from the
	 * person that the entry names.
	 */
	private void addSingleElementToDisplayableItems(BaseNotificationItem info, int pos) {

		if (info != null) {
			RowDetail rd = new RowDetail();
			rd.posOfSource = pos;
			rd.time = Utility.getTimeDifferenceToNow(info.created_at);
			rd.viewType = TYPE_ITEM;

			switch (info.type) {
			case Faved:
				final NotificationFavedItem item = (NotificationFavedItem) info;
				rd.imageUrl = item.superfan.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
				rd.title = item.getString();
				rd.theme = item.superfan.getTheme();
				mDisplayableItems.add(rd);
				break;
			case Bumped:
				final NotificationBumpedItem nbItem = (NotificationBumpedItem) info;
				rd.imageUrl = nbItem.superfan.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
				rd.title = nbItem.getString();
				rd.theme = nbItem.superfan.getTheme();
				mDisplayableItems.add(rd);
				break;
			case Unfaved:
				final NotificationUnfavedItem nuItem = (NotificationUnfavedItem) info;
				rd.imageUrl = nuItem.old_superfan.getAvatarImgUrlWithSize(Constants.ImageSizeType.NORMAL);
				rd.title = nuItem.getString();
				rd.theme = nuItem.old_superfan.getTheme();
				mDisplayableItems.add(rd);
				break;
			case Base:
				// Base entries still get a row, with a placeholder title and no image, so getView
				// shows the logo for them.
				rd.title = "not implemented";
				mDisplayableItems.add(rd);
				break;

			case Message:
				final NotificationMessageItem mItem = (NotificationMessageItem) info;
				rd.title = mItem.getString();
				// A null URL makes getView show the app logo instead of loading an image.
				rd.imageUrl = null;
				mDisplayableItems.add(rd);
				break;

			case LikedWallPost:
				final NotificationLikedWallPostItem lwItem = (NotificationLikedWallPostItem) info;
				rd.title = lwItem.getString();
				rd.imageUrl = null;
				mDisplayableItems.add(rd);
				break;
			case TwitterFriendJoined:
				final NotificationTwitterFriendJoinedItem ntfjItem = (NotificationTwitterFriendJoinedItem) info;
				// An empty or missing people list leaves imageUrl null and theme 0, so the row
				// shows the logo.
				if (ntfjItem.people != null && ntfjItem.people.size() > 0) {
					rd.imageUrl = ntfjItem.people.get(0).twitter_profile_image_url;
					rd.theme = ntfjItem.people.get(0).getTheme();
				}
				rd.title = ntfjItem.getString();
				mDisplayableItems.add(rd);
				break;
			case InvitedFriendJoined:
				final NotificationInvitedFriendJoinedItem infjItem = (NotificationInvitedFriendJoinedItem) info;
				if (infjItem.people != null && infjItem.people.size() > 0) {
					rd.imageUrl = infjItem.people.get(0).twitter_profile_image_url;
					rd.theme = infjItem.people.get(0).getTheme();
				}
				rd.title = infjItem.getString();
				mDisplayableItems.add(rd);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * There is at most one invite row. Any existing one at index 0 is removed first, then a new
	 * one is inserted only when codes remain. With zero codes the old row just disappears.
	 */
	public void addInviteCodeToDisplayableItems() {
		final RowDetail rd = new RowDetail();
		final int numberOfCodes = CoreServices.getUserManager().getInviteCodes().size();
		if (mDisplayableItems.size() > 0 && mDisplayableItems.get(0).isInviteCodeItem) {
			mDisplayableItems.remove(0);
		}
		if (numberOfCodes > 0) {
			rd.title = getInviteCodeString(numberOfCodes);
			// The time is taken from now, but getView blanks it for invite rows anyway.
			rd.time = Utility.getTimeDifferenceToNow(System.currentTimeMillis());
			rd.isInviteCodeItem = true;
			mDisplayableItems.add(0, rd);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds the invite text in bold and white across the whole string, so 3 codes gives "You have
	 * 3 invite codes available!".
	 */
	public CharSequence getInviteCodeString(int numberOfCodes) {
		final SpannableString sb = new SpannableString(String.format("You have %d invite codes available!",
				numberOfCodes));
		sb.setSpan(new FamousBoldSpan(), 0, sb.length(), 0);
		// The color is read from the fragment's resources, so the fragment must be attached when
		// this runs.
		sb.setSpan(new ForegroundColorSpan(mFragment.getResources().getColor(R.color.white)), 0, sb.length(), 0);
		return sb;
	}

	// This will create a datasource for current listview
	// it will remove all old data and rewrite a new one
	public void loadInitDataToDisplayableItems() {
		mDisplayableItems.clear();
		// The invite row goes in before the source rows so that it lands at index 0.
		// addInviteCodeToDisplayableItems also notifies the list on its own.
		if (CoreServices.getUserManager().getInviteCodes().size() > 0) {
			addInviteCodeToDisplayableItems();
		}

		final ArrayList<BaseNotificationItem> array = mSourceInstance.getData();
		for (int i = 0; i < array.size(); i++) {
			addSingleElementToDisplayableItems(array.get(i), i);
		}
		notifyDataSetChanged();
	}

	// add more new data to current list view
	public void addMoreDataToDisplayableItems() {
		final ArrayList<BaseNotificationItem> data = mSourceInstance.getData();
		// Only entries from begin onward are appended. With 25 entries and begin 15, rows are
		// added for entries 15 through 24.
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
		// This must cover both viewType values, so recycled views keep the layout and the Holder
		// tag that match their row.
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
				holder.title.setMovementMethod(LinkMovementMethod.getInstance());
				holder.time = (FamousTextView) convertView.findViewById(R.id.txt_time);
				// Unlike the activity list, the avatar stays visible here and is filled in for
				// each row.
				holder.img = (ImageView) convertView.findViewById(R.id.img_person);
				convertView.setTag(holder);
			} else if (type == TYPE_FOOTER) {
				convertView = mInflater.inflate(R.layout.item_footer_row, parent, false);
			}
		}

		switch (type) {
		case TYPE_ITEM:
			final Holder holder = (Holder) convertView.getTag();

			final RowDetail data = mDisplayableItems.get(position);
			// Every field is set on each bind because the view may be recycled from another row.
			if (data.imageUrl == null) {
				holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_famous_logo));
			} else {
				Utility.setImageFromUrl(holder.img, data.imageUrl, data.theme);
			}

			holder.title.setText(data.title);
			holder.time.setText(data.time);
			// The listener keeps this bind's list position, and it is read back when the avatar is
			// tapped.
			holder.img.setOnClickListener(new ImageListener(position));

			// The invite row overrides the image and time set above, and has no person to open.
			if (data.isInviteCodeItem) {
				holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_famous_logo));
				holder.img.setOnClickListener(null);
				holder.time.setText("");

				holder.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mFragment.showInviteCodeDialog();
					}
				});
			} else {
				// This clears the dialog listener that a recycled view may still carry from an
				// invite row.
				holder.title.setOnClickListener(null);
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	// --------- support call back function from interface

	@Override
	public void enableProgress() {
		// The footer only needs its viewType. It is appended after every existing row.
		RowDetail rd = new RowDetail();
		rd.viewType = TYPE_FOOTER;
		mDisplayableItems.add(rd);
		notifyDataSetChanged();
	}

	/**
	 * notifyDataSetChanged runs only when there was something to remove.
	 */
	public void clear() {
		if (mDisplayableItems.size() > 0) {
			mDisplayableItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void disableProgress() {
		// The last row is removed only if it is the footer, so this is a no-op on an empty list or
		// when no footer is present.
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
		public String imageUrl;
		public CharSequence title;
		public int theme;
		public String time;
		public int posOfSource;
		public int viewType;
		public boolean isInviteCodeItem;
	}

	class Holder {
		public FamousTextView title, time;
		public ImageView img;
	}

	/**
	 * Resolves the tapped row back to its source entry when the avatar is clicked, and opens that
	 * person's profile.
	 */
	class ImageListener implements View.OnClickListener {
		int mPos;

		public ImageListener(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View view) {
			// Only rows of source items get this listener; the invite row's is cleared.
			final RowDetail data = mDisplayableItems.get(mPos);
			BasePerson bp = null;

			// posOfSource indexes the current source list, which is the same list that the rows
			// were built from.
			final BaseNotificationItem info = mSourceInstance.getData().get(data.posOfSource);
			if (info != null) {

				switch (info.type) {
				case Faved:
					final NotificationFavedItem item = (NotificationFavedItem) info;
					bp = item.superfan;
					break;
				case Bumped:
					final NotificationBumpedItem nbItem = (NotificationBumpedItem) info;
					bp = nbItem.superfan;
					break;
				case Unfaved:
					final NotificationUnfavedItem nuItem = (NotificationUnfavedItem) info;
					bp = nuItem.old_superfan;
					break;
				// These types have no person to open, so the tap does nothing.
				case Base:
				case Message:
				case LikedWallPost:
					return;
				case TwitterFriendJoined:
					final NotificationTwitterFriendJoinedItem ntfjItem = (NotificationTwitterFriendJoinedItem) info;
					// The profile opens only when a first person exists and is not null.
					if (ntfjItem.people != null && ntfjItem.people.size() > 0 && ntfjItem.people.get(0) != null) {
						bp = ntfjItem.people.get(0);
					} else {
						return;
					}
					break;
				case InvitedFriendJoined:
					final NotificationInvitedFriendJoinedItem infjItem = (NotificationInvitedFriendJoinedItem) info;
					if (infjItem.people != null && infjItem.people.size() > 0 && infjItem.people.get(0) != null) {
						bp = infjItem.people.get(0);
					} else {
						return;
					}
					break;

				default:
					break;
				}

				final Intent intent = new Intent(mContext, ProfileActivity.class);
				Utility.setTabActivityIsBottomOfProfileActivity(false);
				// The person is handed to ProfileActivity through ActivityDataStorage, and the
				// intent extra tells it which person type to expect.
				ActivityDataStorage.saveData(bp);
				intent.putExtra("intent_extra_human_object_type", Constants.BASE_PERSON_TYPE);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
}
