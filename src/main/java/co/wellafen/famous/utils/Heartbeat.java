/*
 * Keeps price labels on screen up to date by reposting a Runnable on a view's message queue.
 * attachHeartbeat drives a ListView or RecyclerView: after the initial delay, each run refreshes
 * only the visible rows and then reposts itself at mRepeatTime. attachHeartbeatSingleView does the
 * same for one TextView, or calls a listener instead of setting text. The loop runs until
 * detachHeartbeat nulls the view fields. Prices come from getTimeDecayPriceInLong, which decays
 * the item's price exponentially with the seconds elapsed.
 */
package co.wellafen.famous.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.explore.listadapter.PersonListAdapter;
import co.wellafen.famous.activity.home.listadapter.GlobalFeedListAdapter;
import co.wellafen.famous.activity.profile.listadapter.LeaderBoardRecyclerListAdapter;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.event.ApiEvent;

import java.text.DecimalFormat;

public class Heartbeat {
  private ViewGroup mGroupView;
  private TextView  mSingleView;
  private HearbeatInterface mSingleData;

  static final int INIT_PRICE_DELAY = 10000;
  static final int REPEAT_PRICE_DELAY = 10000;

  /**
   * Both runnables share these two timings, so a single-view attach resets them to
   * REPEAT_PRICE_DELAY even for a group heartbeat already running on this instance.
   */
  public int mRepeatTime;
  public int mInitTime;

  /**
   * When set, the single-view run calls event() instead of writing the price; detachHeartbeat does
   * not clear it.
   */
  private SignalListener mListener;
  public interface SignalListener {
    void event();
  }
  public void attachHeartbeat(ViewGroup views) {
    attachHeartbeat(views, INIT_PRICE_DELAY, REPEAT_PRICE_DELAY);
  }

  /**
   * Nothing pending is removed here, so each call starts one more repeating chain on the view.
   */
  public void attachHeartbeat(ViewGroup views, int delay, int fixedRate) {

    mGroupView = views;
    mInitTime = delay;
    mRepeatTime = fixedRate;
    mGroupView.postDelayed(mGroupHearbeatRunnable, mInitTime);
  }

  public void attachHeartbeatSingleView(TextView view, HearbeatInterface rd) {

    mSingleView = view;
    mSingleData = rd;
    // Removing a pending run first keeps a re-attach to one repeating chain instead of two.
    mSingleView.removeCallbacks(mSingleHearbeatRunnable);
    mInitTime = REPEAT_PRICE_DELAY;
    mRepeatTime = REPEAT_PRICE_DELAY;
    mSingleView.postDelayed(mSingleHearbeatRunnable, mInitTime);
  }

  public void attachHeartbeatSingleView(TextView view, HearbeatInterface rd, SignalListener listener) {
    mListener = listener;
    attachHeartbeatSingleView(view, rd);
  }

  /**
   * A run already queued or executing finds its view null and stops reposting, which ends the
   * loop.
   */
  public void detachHeartbeat() {
    if(mGroupView != null) {
      mGroupView.removeCallbacks(mGroupHearbeatRunnable);
      mGroupView = null;
    }
    if (mSingleView != null) {
      mSingleView.removeCallbacks(mSingleHearbeatRunnable);
      mSingleView = null;
    }
  }

  private Runnable mGroupHearbeatRunnable = new Runnable() {
    @Override public void run() {
      if (mGroupView != null) {
        if (mGroupView != null) {
          // Any group view that is not a ListView is cast to RecyclerView, so only those two kinds
          // may be attached.
          if (mGroupView instanceof ListView) {
            listViewAction();
          } else {
            recyclerViewAction();
          }
        }
        // Reposting from inside run is what keeps the heartbeat going; without it the price would
        // refresh once.
        mGroupView.postDelayed(mGroupHearbeatRunnable, mRepeatTime);
      }
    }
  };

  private Runnable mSingleHearbeatRunnable = new Runnable() {
    @Override public void run() {
      if (mSingleView != null) {
        if (mSingleView != null) {
          if (mListener != null) {
            mListener.event();
          } else {
            textViewAction();
          }
        }
        mSingleView.postDelayed(mSingleHearbeatRunnable, mRepeatTime);
      }
    }
  };
  public static final int FROM_HOME_TAB = 0, FROM_EXPLORE_TAB = 1;
  /**
   * Every non-null item is cast to GlobalFeedListAdapter.RowDetail, and only rows whose data
   * implements HearbeatInterface are updated.
   */
  private void listViewAction() {

    ListView listView = (ListView) mGroupView;
    int start = listView.getFirstVisiblePosition();
    int last = listView.getLastVisiblePosition();

    for (int i = start; i <= last; i++) {
      if (listView.getItemAtPosition(i) == null) continue;

      GlobalFeedListAdapter.RowDetail rowDetail = (GlobalFeedListAdapter.RowDetail) listView.getItemAtPosition(i);
      if (rowDetail.data != null && rowDetail.data instanceof HearbeatInterface) {
        HearbeatInterface rd = (HearbeatInterface) rowDetail.data;
        // Children are numbered from the first visible row, so position i maps to child i - start;
        // for example, with the first visible row at 5, position 7 is child 2.
        TextView tv = (TextView) listView.getChildAt(i - start).findViewById(R.id.price);
        if (tv != null) tv.setText(getTimeDecayPriceInString(rd));
      }
    }
  }

  private void recyclerViewAction() {
    RecyclerView recyclerView = (RecyclerView) mGroupView;
    // The tag picks the branch, so it must be set; a null tag throws here.
    String recyclerViewTag = recyclerView.getTag().toString();

    if ( recyclerViewTag.equals("pet_list") || recyclerViewTag.equals("stolen_list") || recyclerViewTag.equals("explore_list") ) {

      int firstVisiblePosition, lastVisiblePosition;
      // For a vertical grid this assumes at least two spans. Taking the min of the two first
      // positions, then falling back to the max when the min is NO_POSITION, handles one empty
      // span; for example, {-1, 4} gives -1, then 4.
      if (recyclerViewTag.equals("explore_list")) {
        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] firstVisibleItems = sglm.findFirstVisibleItemPositions(null);
        int[] lastVisibleItems = sglm.findLastVisibleItemPositions(null);
        if (sglm.canScrollHorizontally()) {
          firstVisiblePosition = firstVisibleItems[0];
          if (firstVisiblePosition == RecyclerView.NO_POSITION) return;

          lastVisiblePosition = lastVisibleItems[0];
        } else {
          firstVisiblePosition = Math.min(firstVisibleItems[0], firstVisibleItems[1]);
          if(firstVisiblePosition == RecyclerView.NO_POSITION) {
            firstVisiblePosition = Math.max(firstVisibleItems[0], firstVisibleItems[1]);
            if(firstVisiblePosition == RecyclerView.NO_POSITION) return;
          }
          lastVisiblePosition = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
        }
      } else {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisiblePosition = llm.findFirstVisibleItemPosition();
        lastVisiblePosition = llm.findLastVisibleItemPosition();

      }
      PersonListAdapter adapter = (PersonListAdapter) recyclerView.getAdapter();
      // Clamps the range to the adapter, so with 10 items a last position of 12 becomes 9.
      lastVisiblePosition = Math.min(adapter.getItemCount() -1, lastVisiblePosition);

      for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
        // An unbound holder ends the whole pass, while other holder types are only skipped.
        if (vh == null) return;
        if (!(vh instanceof PersonListAdapter.ViewHolder)) continue;
        PersonListAdapter.ViewHolder viewHolder = (PersonListAdapter.ViewHolder) vh;
        viewHolder.price.setText(getTimeDecayPriceInString(adapter.getRowDetail(i)));
      }
    } else {

      // Leaderboard path: only rows flagged as your superfan get a running time (duration plus the
      // adapter's dynamic difference, suffixed "s"), and one bus event carrying the position is
      // posted per updated row.
      LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
      int firstVisibleItem = lm.findFirstVisibleItemPosition();
      int lastVisibleItem = lm.findLastVisibleItemPosition();

      if (firstVisibleItem != RecyclerView.NO_POSITION) {

        LeaderBoardRecyclerListAdapter adapter = (LeaderBoardRecyclerListAdapter) recyclerView.getAdapter();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
          if (adapter.isItemYourSuperfan(i)) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh == null) return;
            LeaderBoardRecyclerListAdapter.BasicViewHolder viewHolder = (LeaderBoardRecyclerListAdapter.BasicViewHolder) vh;
            viewHolder.timeView.setText((
            Utility.fromLongToCurrencyString(adapter.getItem(i).duration + adapter.getDynamicTimeDifference())) + "s"
            );
            ApiEvent<Integer> event = new ApiEvent.LeaderboardHeartBeatEvent();
            event.setResult(i);

            BusProvider.getInstance().post(event);
          }
        }
      }
    }
  }

  private void textViewAction() {
    mSingleView.setText(getTimeDecayPriceInString(mSingleData));
  }

  /**
   * DecimalFormat with the default locale adds grouping separators, e.g. 12345 becomes "12,345" in
   * a US locale.
   */
  public static String getTimeDecayPriceInString(HearbeatInterface rd) {
    DecimalFormat dFormat = new DecimalFormat();
    long result = getTimeDecayPriceInLong(rd);
    return dFormat.format(result);
  }

  // Price decays exponentially since it became available, never going below 1250.
  public static long getTimeDecayPriceInLong(HearbeatInterface rd) {
    // Price available time must be in epoch seconds. Example: price 10000, drps 0.001 and 1000 s
    // elapsed give 10000·e^-1 ≈ 3678.79, which the long cast truncates to 3678 if that is above
    // the floor. A future available time makes diff negative, so the price rises above getPrice().
    double diff = ((System.currentTimeMillis()) / 1000.d) - rd.getPriceAvailableTime();
    return (long) Math.max((rd.getPrice() * Math.exp(- rd.getDrps() * diff)), Constants.MIN_PRICE);
  }
}
