/*
 * Plays a heart-harvest animation over an activity. When Utility.isKitKat is false, the
 * constructor adds a transparent, full-screen Rajawali surface on top of the activity's content
 * and attaches a HeartHarvestRender to it. The surface redraws only when asked to, and the helper
 * forwards clicks, touches and back presses to the renderer. When isKitKat is true, no surface or
 * renderer is created, clicks open AnimationActivity with the tap coordinates, and back presses do
 * nothing.
 */
package co.wellafen.famous.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import co.wellafen.famous.activity.opengl.AnimationActivity;
import co.wellafen.famous.opengl.renders.HeartHarvestRender;
import co.wellafen.famous.utils.Utility;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class HeartHarvestAnimationHelper {
    private Activity mActivity;
    private HeartHarvestRender mRenderer;

    public HeartHarvestAnimationHelper(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * Must run while the activity can still take content views; addContentView layers the surface
     * above whatever is already shown.
     */
    private void init() {
        if (!Utility.isKitKat()) {
            RajawaliSurfaceView surface = new RajawaliSurfaceView(mActivity);
            surface.setFrameRate(60.0);
            surface.setRenderMode(IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
            surface.setTransparent(true);
            // Returning false leaves the touch unconsumed, so the renderer is notified without
            // claiming the event.
            surface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mRenderer.handleOnTouchEvent();
                    return false;
                }
            });
            mActivity.addContentView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRenderer = new HeartHarvestRender(mActivity);
            surface.setSurfaceRenderer(mRenderer);
        }
    }

    public void handleClick(int x, int y) {
        if (Utility.isKitKat()) {
            Intent intent = new Intent(mActivity, AnimationActivity.class);
            intent.putExtra("intent_extra_x", x);
            intent.putExtra("intent_extra_y", y);
            mActivity.startActivity(intent);
        } else {
            // mRenderer exists only on the path where init built the surface, which uses the same
            // isKitKat test.
            mRenderer.harvestHearts(x, y);
        }
    }

    /**
     * Reuses the renderer's touch handler, so a back press has the same effect on the animation as
     * touching the surface.
     */
    public void handleBack() {
        if (!Utility.isKitKat()) {
            mRenderer.handleOnTouchEvent();
        }
    }
}
