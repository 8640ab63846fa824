package co.wellafen.famous.activity;

import android.support.v4.app.Fragment;

import co.wellafen.famous.network.BusProvider;

/**
 * Support Fragment with common handling for pages, like BaseFragmentActivity:
 * - tracking the page ID, so responses can be matched to the page that asked
 * - registers with BusProvider on resume and unregisters on pause
 */
public class BaseFragment extends Fragment {
    /**
     * Stays -1 until setPageId is called.
     */
    protected int mPageId = -1;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between resume and pause, so events posted while the page is paused or
        // hidden are not delivered to it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume; each resume registers again.
        BusProvider.getInstance().unregister(this);
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public int getPageId() {
        return mPageId;
    }
}
