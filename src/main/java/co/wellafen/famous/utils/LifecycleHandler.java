package co.wellafen.famous.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.event.ApiEvent;

/**
 * Tells the app when it comes to the foreground (the first activity resumes) and when it goes to
 * the background (the last started activity stops), by posting GotoForegroundEvent and
 * GotoBackgroundEvent on the bus.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities between onActivityStarted and onActivityStopped; the app is in front while it is
     * above zero.
     */
    private int mStarted = 0;
    private boolean mForeground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after being in the background posts; later resumes while in front
        // post nothing.
        if (!mForeground) {
            mForeground = true;
            BusProvider.getInstance().post(new ApiEvent.GotoForegroundEvent());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
        // Also catches a stop with no counted start (an activity started before this handler was
        // registered); the reset keeps the count from going below zero.
        if (mStarted <= 0 && mForeground) {
            mStarted = 0;
            mForeground = false;
            BusProvider.getInstance().post(new ApiEvent.GotoBackgroundEvent());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
