/*
 * Drops a burst of coins from a touched screen point. The first addCoins call configures the
 * scene, light, camera, materials and screen size, then every call builds NUM new cylinders, each
 * placed by a FALL_ONLY Physics at the unprojected point with random jitter, and sets
 * mAddCoinsCalled. Each frame onRender advances every Physics, spins and moves its cylinder and
 * counts the coins below a depth-dependent line; when all NUM are below in one frame, or on
 * handleOnTouchEvent, cleanAction removes the batch once.
 */
package co.wellafen.famous.opengl.renders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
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

public class CylinderRenderer extends RajawaliRenderer{

    static int CAMERA_Z = 10;
    static float RADIUS = 0.5f;

    Material mCoinMaterial, mSideMaterial;
    RajawaliScene mScene;

    int mScreenWidth, mScreenHeight;

    private final int NUM = 20;
    private Cylinder[] mCylinders;
    private Physics[] mPostions;
    public Activity mActivity;

    boolean mAddCoinsCalled = false;

    public CylinderRenderer(Context context){
        super(context);
        // The context must be an Activity, since it is cast here and later used for the window
        // manager.
        mActivity = (Activity) context;
    }

    private Vector3 screenToWorld(double x, double y, int screenWidth,
                                  int screenHeight, double depth) {
        double[] ret = new double[16];
        int[] viewport = {0, 0, screenWidth, screenHeight};

        // Flips y from Android's downward screen axis to the upward viewport axis before
        // unprojecting.
        double realY = screenHeight - y;
        GLU.gluUnProject(x, realY, 0.0,
                getCurrentCamera().getViewMatrix().getDoubleValues(), 0, getCurrentCamera().getProjectionMatrix().getDoubleValues(), 0,
                viewport, 0, ret, 0);

        double k = (CAMERA_Z - depth);
        return new Vector3(ret[0] *k, ret[1] * k, depth);
    }


    private void runOnce() {

        mScene = getCurrentScene();
        mScene.setBackgroundColor(0x000000);
        DirectionalLight light = new DirectionalLight(0, -0.2f, -1.0); // set the direction
        light.setColor(1.0f, 1.0f, 1.0f);
        light.setPower(1);
        mScene.addLight(light);

        getCurrentCamera().setPosition(0, 0, CAMERA_Z);


        mCoinMaterial = new Material();
        mCoinMaterial.enableLighting(true);
        mCoinMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        Texture coinTexture = new Texture("Earth", R.drawable.ic_coin_orange);
        try {
            mCoinMaterial.addTexture(coinTexture);
        } catch (ATexture.TextureException error) {
            Log.d("DEBUG", "TEXTURE ERROR");
        }

        mSideMaterial = new Material();
        mSideMaterial.enableLighting(true);
        mSideMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        mSideMaterial.setColor(0xfffff284);

        mCylinders = new Cylinder[NUM];
        mPostions = new Physics[NUM];

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }



    /**
     * Guards runOnce so the light and materials are created only on the first addCoins call.
     */
    boolean mRunOnced = false;

    public void addCoins(int x, int y){
        if (!mRunOnced) {
            runOnce(); //first time to config the environment
            mRunOnced = true;
        }


        // A call made before cleanup overwrites every array slot, so cleanAction then removes only
        // the newest batch.
        for (int i = 0; i < NUM; i++) {
            Cylinder cylinder = new Cylinder(51, 0.1f, RADIUS, mCoinMaterial, mSideMaterial);
            // Depth is -10 plus a value in [0, 2), so each coin lies in [-10, -8) and k in
            // screenToWorld falls in (18, 20].
            Vector3 worldVec = screenToWorld(x, y, mScreenWidth, mScreenHeight,
                    -CAMERA_Z + Math.random() * 2);
            // Jitters x by up to half a unit either way and y by up to one unit upward.
            Physics ps = new Physics(worldVec.x + (Math.random() - 0.5), worldVec.y + Math.random(), worldVec.z, Physics.FALL_ONLY);
            cylinder.setPosition(ps.x, ps.y, ps.z);
            cylinder.rotate(ps.angelX, ps.angelY, ps.angelY, ps.degree);
            cylinder.addToScene(mScene);
            mCylinders[i] = cylinder;
            mPostions[i] = ps;
        }
        mAddCoinsCalled = true;
    }

    @Override
    public void initScene() {

    }




    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onOffsetsChanged(float x, float y, float z, float w, int i, int j) {

    }

    @Override
    protected void onRender(long ellapsedRealtime, double deltaTime) {
        super.onRender(ellapsedRealtime, deltaTime);

        if (mAddCoinsCalled) {
            int change = 0;
            for (int i = 0; i < NUM; i++) {
                mPostions[i].move();
                // Repeating the rotation every frame keeps each coin turning by its degree per
                // frame.
                mCylinders[i].rotate(mPostions[i].angelX, mPostions[i].angelY, mPostions[i].angelY, mPostions[i].degree);
                mCylinders[i].setPosition(mPostions[i].x, mPostions[i].y, mPostions[i].z);
                // The cutoff drops lower for deeper coins and keeps one diameter (2 * RADIUS = 1)
                // of margin: z -10 gives -4 - 4 - 1 = -9, and z -8 gives -8.2.
                double condition = -4  + 4 * mPostions[i].z / CAMERA_Z - 2 * RADIUS;
                if (mCylinders[i].getY() < condition)
                    change++;
                if (change == NUM) {
                    cleanAction();
                }
            }
        }

    }

    /**
     * Each Cylinder removes its three parts from the scene stored at addToScene; no activity is
     * finished here.
     */
    private void cleanAction(){
        if (mAddCoinsCalled){
            mAddCoinsCalled = false;
            for (int i = 0; i < NUM; i++){
                mCylinders[i].removeFromScene();
            }
        }
    }

    public void handleOnTouchEvent() {
        cleanAction();
    }
}
