/*
 * Takes the touch point in its constructor and builds everything inside initScene: config, then 30
 * rectangles created once into mRectangles, then one of the two spawn patterns. Unlike
 * HeartHarvestRender, harvestHearts and popup reuse those rectangles instead of allocating new
 * ones, so they rely on initScene having filled mRectangles. mType is set to NEW_ACTIVITY_TYPE.
 */
package co.wellafen.famous.opengl.renders;

import android.app.Activity;

import co.wellafen.famous.opengl.objects.Physics;
import co.wellafen.famous.opengl.objects.Rectangle;

import org.rajawali3d.math.vector.Vector3;

public class HeartHarvestRender_44 extends BaseHeartRender {

    public HeartHarvestRender_44(Activity activity, int x, int y) {
        super(activity);
        mActivity = activity;
        mType = NEW_ACTIVITY_TYPE;
        mX = x;
        mY = y;

    }

    @Override
    public void initScene() {
        config();
        Rectangle rectangle;
        for (int i = 0; i < 30; i++) {
            rectangle = new Rectangle(0.78f, 0.72f, mHeartMaterial);
            mRectangles[i] = rectangle;
        }
        // Both coordinates non-negative means a touch point to burst from; a negative value such
        // as (-1, -1) selects the scattered popup instead.
        if (mX >= 0 && mY >= 0) {
            harvestHearts();
        } else {
            popup();
        }
    }

    public void harvestHearts() {
        mBoundary = 10.0f;

        Rectangle rectangle;
        for (int i = 0; i < 30; i++) {

            rectangle = mRectangles[i];
            // Same single point for all hearts, with depth spread by up to 2 units in front of
            // -CAMERA_Z.
            Vector3 worldPos = screenToWorld2(mX, mY, mScreenWidth, mScreenHeight, -CAMERA_Z + Math.random() * 2);
            Physics physics = new Physics(worldPos.x, worldPos.y, worldPos.z, Physics.SPLASH_UP);
            rectangle.setPosition(physics.x, physics.y, physics.z);
            mScene.addChild(rectangle);
            mPostions[i] = physics;
        }
        mAddCoinsCalled = true;
    }

    public void popup() {
        mBoundary = 8.0f;

        Rectangle rectangle;

        for (int i = 0; i < 30; i++) {
            rectangle = mRectangles[i];
            Vector3 worldPos = screenToWorld2((float) (mScreenWidth * (Math.random())), (float) (mScreenHeight * (Math.random())), mScreenWidth, mScreenHeight, -CAMERA_Z);
            Physics physics = new Physics(worldPos.x, worldPos.y, worldPos.z, Physics.UP_ONLY);
            rectangle.setPosition(physics.x, physics.y, physics.z);
            mScene.addChild(rectangle);
            mPostions[i] = physics;
        }
        mAddCoinsCalled = true;
    }
}
