/*
 * Shows a full-screen, transparent Rajawali surface that draws HeartHarvestRender_44, then closes
 * on the first touch. A true "intent_extra_daily_bonus_animation" extra builds the renderer with
 * -1, -1. Otherwise the renderer gets the x and y intent extras, which default to 0.
 */
package co.wellafen.famous.activity.opengl;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.opengl.renders.HeartHarvestRender_44;
import co.wellafen.famous.utils.Logging;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class AnimationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RajawaliSurfaceView surface = new RajawaliSurfaceView(this);
        surface.setFrameRate(60.0);
        // With RENDERMODE_WHEN_DIRTY the surface draws only when a frame is requested, and the 60
        // set above is the rate it uses.
        surface.setRenderMode(IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
        surface.setTransparent(true);
        addContentView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra("intent_extra_daily_bonus_animation", false)) {
            // The -1, -1 pair is passed as is instead of a touch position.
            HeartHarvestRender_44 renderer = new HeartHarvestRender_44(this, -1, -1);
            surface.setSurfaceRenderer(renderer);
        } else {
            int x = getIntent().getIntExtra("intent_extra_x", 0);
            int y = getIntent().getIntExtra("intent_extra_y", 0);
            Logging.monkey(x + ", " + y);
            HeartHarvestRender_44 renderer = new HeartHarvestRender_44(this, x, y);
            surface.setSurfaceRenderer(renderer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including a down or move, finishes the activity before the event is
        // passed on to super.
        finish();
        return super.onTouchEvent(event);

    }
}
