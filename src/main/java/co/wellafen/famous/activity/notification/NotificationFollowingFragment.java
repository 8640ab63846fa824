/*
 * Shows a paginated activity list inside a swipe-to-refresh layout. The fragment tags the shared
 * FetchActivityPaginate instance with its own page id and hands it to an ActivityListHelper.
 * Lifecycle calls and Otto init and more events are forwarded to that helper, which ignores events
 * that carry another page id.
 */
package co.wellafen.famous.activity.notification;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.notification.helper.ActivityListHelper;
import co.wellafen.famous.network.calls.FetchActivityPaginate;
import co.wellafen.famous.network.event.ApiEvent;

import com.squareup.otto.Subscribe;

public class NotificationFollowingFragment extends BaseFragment {

    protected FetchActivityPaginate mPaginateCallInstance;
    private ActivityListHelper mListHelper;
    private View mRootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_notifications, null);
        // The page id comes from this object's hash code, so results from the shared paginate
        // instance can be matched back to this fragment.
        setPageId(hashCode());
        mPaginateCallInstance = FetchActivityPaginate.getInstance();
        mPaginateCallInstance.setPageId(getPageId());
        setupUI();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper either starts a fresh query or redisplays cached data. mListHelper is created
        // in onCreateView, so that must already have run.
        mListHelper.handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)
                mRootView.findViewById(R.id.layout);
        if (swipeLayout != null) {
            mListHelper.hidePullToRefreshIcon();
            swipeLayout.destroyDrawingCache();
            swipeLayout.clearAnimation();
        }
    }

    protected void setupUI() {
        mListHelper = new ActivityListHelper(this, mRootView, mPaginateCallInstance);
    }

    @Subscribe
    public void onInitEvent(ApiEvent.ActivityInitEvent event) {
        mListHelper.handleInitEvent(event);
    }

    @Subscribe
    public void onMoreEvent(ApiEvent.ActivityMoreEvent event) {
        mListHelper.handleMoreEvent(event);
    }
}
