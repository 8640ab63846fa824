/*
 * Places 30 heart rectangles with Physics state in the scene in one of two patterns: harvestHearts
 * bursts them from one screen point with SPLASH_UP motion, while popup scatters them over random
 * screen points with UP_ONLY motion. Each runs config once on first use, sets its own mBoundary,
 * writes slots 0 to 29 of mRectangles and mPostions, and sets mAddCoinsCalled.
 */
package co.wellafen.famous.opengl.renders;

import android.app.Activity;

import co.wellafen.famous.opengl.objects.Physics;
import co.wellafen.famous.opengl.objects.Rectangle;

import org.rajawali3d.math.vector.Vector3;

public class HeartHarvestRender extends BaseHeartRender {


    private boolean mRunOnced = false;

    public HeartHarvestRender(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void harvestHearts(int x, int y) {
        mX = x;
        mY = y;
        if (mRunOnced == false) {
            config();
            mRunOnced = true;
        }
        mBoundary = 10.0f;

        Rectangle rectangle;
        for (int i = 0; i < 30; i++) {

            rectangle = new Rectangle(0.78f, 0.72f, mHeartMaterial);
            // Every heart starts at the same screen point; only depth varies, by up to 2 units in
            // front of -CAMERA_Z.
            Vector3 worldPos = screenToWorld2(mX, mY, mScreenWidth, mScreenHeight, -CAMERA_Z + Math.random() * 2);
            Physics physics = new Physics(worldPos.x, worldPos.y, worldPos.z, Physics.SPLASH_UP);
            rectangle.setPosition(physics.x, physics.y, physics.z);
            mScene.addChild(rectangle);

            mRectangles[i] = rectangle;
            mPostions[i] = physics;
        }
        mAddCoinsCalled = true;
    }

    public void popup() {
        if (mRunOnced == false) {
            config();
            mRunOnced = true;
        }
        mBoundary = 8.0f;

        Rectangle rectangle;

        for (int i = 0; i < 30; i++) {
            rectangle = new Rectangle(0.78f, 0.72f, mHeartMaterial);
            // Random x and y across the whole screen, all at depth -CAMERA_Z.
            Vector3 worldPos = screenToWorld2((float) (mScreenWidth * (Math.random())), (float) (mScreenHeight * (Math.random())), mScreenWidth, mScreenHeight, -CAMERA_Z);
            Physics physics = new Physics(worldPos.x, worldPos.y, worldPos.z, Physics.UP_ONLY);
            rectangle.setPosition(physics.x, physics.y, physics.z);
            mScene.addChild(rectangle);

            mRectangles[i] = rectangle;
            mPostions[i] = physics;
        }
        mAddCoinsCalled = true;
    }
}
