/*
 * Drops NUM coin cylinders from random points along the top edge of the screen and moves them each
 * frame from their Physics state. The coins arrive in four batches of 15, released 300 ms apart.
 * Scene, light, camera, materials and screen size are set up lazily by runOnce on the first
 * addOneBatch call, not in initScene. addOneBatch fills the index-matched mPostions and mCylinders
 * arrays and sets mAddCoinsCalled, which turns on the per-frame update in onRender. cleanAction
 * clears that flag and removes the coins, either once every coin has fallen below the visible
 * bottom or on handleOnTouchEvent.
 */
package co.wellafen.famous.opengl.renders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

import co.wellafen.famous.R;
import co.wellafen.famous.opengl.objects.Cylinder;
import co.wellafen.famous.opengl.objects.Physics;

import org.rajawali3d.lights.DirectionalLight;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.scene.RajawaliScene;
import org.rajawali3d.util.GLU;

public class FreeFallRender extends RajawaliRenderer {

    /**
     * Total coin slots; the four index ranges in addCoins cover exactly 0 to 60.
     */
    private final int NUM = 60;
    private final int PERIOD = 4;
    private Cylinder[] mCylinders;
    private Physics[] mPostions;
    public Activity mActivity;
    Material mCoinMaterial;
    Material mSideMaterial;
    RajawaliScene mScene;
    int mScreenWidth;
    int mScreenHeight;
    static float RADIUS = 0.5f;
    /**
     * Gates the per-frame coin update in onRender; set by addOneBatch, cleared by cleanAction.
     */
    boolean mAddCoinsCalled = false;
    boolean mRunOnced = false;
    /**
     * Camera z position, also used to turn a depth into a scale factor in screenToWorld2 and into
     * the fall-out threshold in onRender.
     */
    static int CAMERA_Z = 10;


    public FreeFallRender(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    private Vector3 screenToWorld2(float screenX, float screenY, int width, int height, double deslocateZ) {
        double[] tempModel = new double[16];
        int viewport[] = new int[]{0, 0, width, height};

        // Android screen y grows downward while GL window y grows upward, so y is flipped; window
        // depth 0 unprojects onto the near plane.
        GLU.gluUnProject(screenX, height - screenY, 0.0d,
                getCurrentCamera().getViewMatrix().getDoubleValues(), 0,
                getCurrentCamera().getProjectionMatrix().getDoubleValues(), 0,
                viewport, 0, tempModel, 0);

        // Scales the unprojected x and y by the distance from the camera to the target plane; for
        // deslocateZ = -CAMERA_Z = -10 the factor is 20, and z is returned as deslocateZ itself.
        double ratio = CAMERA_Z - deslocateZ;
        return new Vector3(tempModel[0] * ratio, tempModel[1] * ratio, deslocateZ);

    }

    /**
     * Must run before any coin is built, since addOneBatch reads mScene, both materials and the
     * screen size set here.
     */
    private void runOnce() {
        mScene = getCurrentScene();
        mScene.setBackgroundColor(Color.TRANSPARENT);
        DirectionalLight light = new DirectionalLight(0, -0.2f, -1.0);
        light.setColor(1, 1, 1);
        light.setPower(1);
        mScene.addLight(light);
        getCurrentCamera().setPosition(0, 0, CAMERA_Z);

        mCoinMaterial = new Material();
        mCoinMaterial.enableLighting(true);
        mCoinMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        Texture coinTexture = new Texture("Earth", R.drawable.ic_coin_orange);

        // A texture failure is only logged; the coin material is still used, without the texture.
        try {
            mCoinMaterial.addTexture(coinTexture);
        } catch (ATexture.TextureException error) {
            Log.d("DEBUG", "TEXTURE ERROR");
        }


        mSideMaterial = new Material();
        mSideMaterial.enableLighting(true);
        mSideMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        mSideMaterial.setColor(0xfffff284);//yello

        mCylinders = new Cylinder[NUM];
        mPostions = new Physics[NUM];

        // Screen size in pixels is the range for random x positions and the viewport passed to
        // screenToWorld2.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    public void addCoins() {


        // Slots 0-14 are filled at once and the rest at 300, 600 and 900 ms; the Handler posts to
        // the looper of the calling thread, so this must be called on a thread that has one.
        addOneBatch(0,15);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                addOneBatch(15,30);
            }
        }, 300);

        h.postDelayed(new Runnable() {
            public void run() {
                addOneBatch(30,45);
            }
        }, 600);

        h.postDelayed(new Runnable() {
            public void run() {
                addOneBatch(45,60);
            }
        }, 900);


    }






    /**
     * Fills slots start up to end-1, so both must lie within 0..NUM; each coin starts at a random
     * x on the top screen edge at depth -CAMERA_Z.
     */
    public void addOneBatch(int start,int end) {
        if (mRunOnced == false) {
            runOnce();
            mRunOnced = true;
        }
        Cylinder cylinder;

        for (int i = start; i < end; i++) {
            cylinder = new Cylinder(51, 0.10f, RADIUS, mCoinMaterial, mSideMaterial);

            Vector3 worldPos = screenToWorld2((float) (Math.random() * mScreenWidth), 0.0f, mScreenWidth, mScreenHeight, -CAMERA_Z);
            Physics physics = new Physics(worldPos.x, worldPos.y, worldPos.z, Physics.SPLASH_FALL);
            cylinder.setPosition(physics.x, physics.y, physics.z);
            cylinder.rotate(physics.angelX, physics.angelY, physics.angelY, physics.degree);
            cylinder.addToScene(mScene);

            // The physics slot is filled first: onRender moves a coin once its cylinder slot is set.
            mPostions[i] = physics;
            mCylinders[i] = cylinder;
        }
        // Set after every batch, so the update starts with the first 15 coins while later batches
        // are still pending.
        mAddCoinsCalled = true;
    }


    @Override
    public void initScene() {
    }

    @Override
    protected void onRender(long ellapsedRealtime, double deltaTime) {
        super.onRender(ellapsedRealtime, deltaTime);
        if (mAddCoinsCalled) {
            int n = 0;
            // The loop stops at the first empty slot, so only batches added so far are moved;
            // batches fill the arrays as a contiguous prefix.
            for (int i = 0; i < NUM && mCylinders[i] != null; i++) {
                mPostions[i].move();
                mCylinders[i].rotate(mPostions[i].angelX, mPostions[i].angelY, mPostions[i].angelY, mPostions[i].degree);
                mCylinders[i].setPosition(mPostions[i].x, mPostions[i].y, mPostions[i].z);

                // Threshold for a coin to be out of view, recomputed from its current depth; at z
                // = -10 it is -4 - 4 - 1 = -9.
                if (mCylinders[i].getY() < (-4.0 + 4.0 * mPostions[i].z / CAMERA_Z) - 2 * RADIUS) {
                    n++;
                    // n reaches NUM only when all 60 slots are filled and every coin is below its
                    // threshold in the same frame.
                    if (n == NUM) {
                        Log.e("monkey", "-------- done");
                        cleanAction();
                    }
                }

            }

        }
    }

    private void cleanAction() {
        // The flag makes repeat calls no-ops until another batch is added.
        if(mAddCoinsCalled) {

            mAddCoinsCalled = false;
            // later batches may not have been added yet
            for (int i = 0; i < NUM && mCylinders[i] != null; i++) {
                mCylinders[i].removeFromScene();
            }
        }
    }

    /**
     * Clears coins on touch without waiting for the fall; delayed batches already posted by
     * addCoins are not cancelled and can still add coins afterward.
     */
    public void handleOnTouchEvent() {
        cleanAction();
    }


    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {

    }
}
