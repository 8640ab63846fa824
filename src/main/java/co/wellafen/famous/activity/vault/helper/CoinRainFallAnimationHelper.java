/*
 * Puts a full-size transparent Rajawali surface over the host activity's content and attaches a
 * FreeFallRender to it as soon as it is built. handleCoin forwards to the renderer's addCoins, so
 * the helper has to be constructed before that call.
 */
package co.wellafen.famous.activity.vault.helper;

import android.app.Activity;
import android.widget.FrameLayout;

import co.wellafen.famous.opengl.renders.FreeFallRender;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class CoinRainFallAnimationHelper {

    private RajawaliSurfaceView mSurface;
    private FreeFallRender mRenderer;
    private Activity mActivity;

    public CoinRainFallAnimationHelper(Activity activity) {
        mActivity = activity;

        init();
    }

    private void init() {

            mSurface = new RajawaliSurfaceView(mActivity);
            mSurface.setFrameRate(60.0);
            // Render only when requested
            mSurface.setRenderMode(IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
            // Transparency lets the activity's own views show through behind the rendered coins.
            mSurface.setTransparent(true);
            mActivity.addContentView(mSurface, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            mRenderer = new FreeFallRender(mActivity);
            mSurface.setSurfaceRenderer(mRenderer);

    }

    public void handleCoin() {
            mRenderer.addCoins();
    }
}
