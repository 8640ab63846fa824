/*
 * Plays the heart popup for a collect, in one of two ways chosen by Utility.isKitKat(). When that
 * returns true, handlePopup starts AnimationActivity with a daily-bonus flag, and no surface or
 * renderer is created. Otherwise, init layers a full-size transparent Rajawali surface with a
 * HeartHarvestRender over the activity, and the popup and stop requests go to that renderer.
 */
package co.wellafen.famous.activity.vault.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import co.wellafen.famous.activity.opengl.AnimationActivity;
import co.wellafen.famous.opengl.renders.HeartHarvestRender;
import co.wellafen.famous.utils.Utility;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class HeartPopUpHelper {

    private RajawaliSurfaceView mSurface;
    private HeartHarvestRender mRenderer;
    private Activity mActivity;

    public HeartPopUpHelper(Activity activity) {
        mActivity = activity;

        init();
    }

    private void init() {

        // mSurface and mRenderer stay null on the other path, so each public method repeats this
        // check before touching the renderer.
        if (!Utility.isKitKat()) {
            mSurface = new RajawaliSurfaceView(mActivity);
            mSurface.setFrameRate(60.0);
            // Render only when requested
            mSurface.setRenderMode(IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
            mSurface.setTransparent(true);
            mActivity.addContentView(mSurface, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            mRenderer = new HeartHarvestRender(mActivity);
            mSurface.setSurfaceRenderer(mRenderer);
        }

    }

    public void handlePopup() {
        if (Utility.isKitKat()) {
            Intent intent = new Intent(mActivity, AnimationActivity.class);
            // The boolean extra tells AnimationActivity which animation to play.
            intent.putExtra("intent_extra_daily_bonus_animation",
                    true);
            mActivity.startActivity(intent);
        }
        else {
            mRenderer.popup();
        }
    }

    public void handleDestroy() {
        if (!Utility.isKitKat()) {
            // Stopping is delegated to the renderer's touch handler; in the other case there is
            // nothing to stop here.
            mRenderer.handleOnTouchEvent();
        }
    }
}
