/*
 * Bound service that opens CollectActivity at most once per foreground stay when the user's daily
 * bonus is ready. Foreground state arrives as Otto bus events: GotoForegroundEvent sets
 * mIsForeground, and GotoBackgroundEvent clears both flags so the next foreground stay checks
 * again. The bus registration in onCreate is undone in onDestroy, and clients reach
 * checkDailyBonus through LocalBinder.getService.
 */
package co.wellafen.famous.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import co.wellafen.famous.activity.vault.CollectActivity;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;

public class DailyBonusService extends Service {

    private Context mContext;
    private boolean mIsForeground = false;
    private boolean mIsBonusChecked = false;

    public DailyBonusService() {
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        mContext = CoreServices.getApplicationContext();
        BusProvider.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onForegroundEvent(ApiEvent.GotoForegroundEvent event) {
        mIsForeground = true;
    }

    public void checkDailyBonus() {
        if(mIsForeground && !mIsBonusChecked) {

            Me me = CoreServices.getUserManager().getMeObject();
            if(me != null) {
                boolean isReady = Utility.isDailyBonusReady(me);
                if(isReady) {
                    Intent intent = new Intent(this, CollectActivity.class);
                    // NEW_TASK is required to start an activity from a service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Marked checked only when the user object exists, so a call made before it is
                // loaded is retried on the next call.
                mIsBonusChecked = true;
            }
        }
    }

    @Subscribe
    public void onBackgroundEvent(ApiEvent.GotoBackgroundEvent event) {
        mIsForeground = false;
        mIsBonusChecked = false;
    }

    public class LocalBinder extends Binder {
        public DailyBonusService getService() {
            return DailyBonusService.this;
        }
    }
}
