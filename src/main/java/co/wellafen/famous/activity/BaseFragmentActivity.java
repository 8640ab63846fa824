package co.wellafen.famous.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.service.DailyBonusService;
import co.wellafen.famous.utils.Logging;

/**
 * Extended AppCompatActivity with common handling for pages:
 * - tracking the page ID as current
 * - whether or not to check daily bonus
 * - binds to DailyBonusService for checking daily bonus
 * - registers BusProvider on resume/pause
 */
public class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Stays -1 until setPageId is called.
     */
    protected int mPageId = -1;
    private boolean mNeedCheckDailyBonus;
    private boolean mIsBound = false;
    private DailyBonusService mBoundService;

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Binding happens only after enableDailyBonusCheck, and on every resume, so each return to
        // the page re-checks the bonus.
        if (mNeedCheckDailyBonus) {
            doBindService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so bus events are delivered only
        // while the page is in front.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service stays bound across pause and resume and is released only here.
        doUnbindService();
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public int getPageId() {
        return mPageId;
    }

    /**
     * Enable the daily bonus checking when the activity is resumed.
     */
    public void enableDailyBonusCheck() {
        mNeedCheckDailyBonus = true;
    }

    /**
     * Check the daily bonus, possibly showing the daily bonus dialog.
     */
    public void checkDailyBonus() {
        // mIsBound turns true as soon as bindService is called, before the connection arrives, so
        // mBoundService can still be null; both are checked.
        if (mIsBound && mBoundService != null) {
            mBoundService.checkDailyBonus();
        } else {
            Logging.error("mBoundService is null");
        }
    }

    /*
    Connection to the DailyBonusService, so we can check the daily bonus.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mBoundService = ((DailyBonusService.LocalBinder) service).getService();
            // The first check runs here, once the binder has arrived, because doBindService cannot
            // check before the connection exists.
            checkDailyBonus();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            mBoundService = null;
            // Clearing the flag lets the next resume bind again instead of waiting on a dead
            // connection.
            mIsBound = false;
        }
    };

    private void doBindService() {
        // When already bound, the existing connection is reused and no second bind is made.
        if (mIsBound) {
            checkDailyBonus();
        } else {
            // Establish a connection with the service.  We use an explicit
            // class name because we want a specific service implementation that
            // we know will be running in our own process (and thus won't be
            // supporting component replacement by other applications).
            bindService(new Intent(this, DailyBonusService.class), mConnection, Context.BIND_AUTO_CREATE);
            // This is set before onServiceConnected runs, so a resume in between takes the bound
            // branch and only logs an error.
            mIsBound = true;
        }
    }

    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }
}
