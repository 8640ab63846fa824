/*
 * Shared renderer for a batch of flat heart-textured quads that are cleared once they pass a
 * height. config() prepares the scene, light, camera at z = CAMERA_Z, material, NUM-slot arrays
 * and screen size; once both arrays are filled and mAddCoinsCalled is set, onRender moves each
 * Physics one tick per frame and copies its position to the matching Rectangle. When every quad is
 * above mBoundary in the same frame, cleanAction removes them all and, for NEW_ACTIVITY_TYPE,
 * finishes the activity.
 */
package co.wellafen.famous.opengl.renders;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

import co.wellafen.famous.R;
import co.wellafen.famous.opengl.objects.Physics;
import co.wellafen.famous.opengl.objects.Rectangle;
import co.wellafen.famous.utils.Logging;

import org.rajawali3d.lights.DirectionalLight;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.scene.RajawaliScene;
import org.rajawali3d.util.GLU;

public class BaseHeartRender extends RajawaliRenderer{

    public static final int SAME_ACTIVITY_TYPE = 0;
    public static final int NEW_ACTIVITY_TYPE = 1;

    static int CAMERA_Z = 10;
    static float RADIUS = 0.5f;

    int mX, mY;

    Material mHeartMaterial;
    RajawaliScene mScene;

    int mScreenWidth, mScreenHeight;

    protected float mBoundary;

    protected final int NUM = 30;

    protected Rectangle mRectangles[];
    protected Physics mPostions[];

    public Activity mActivity;

    boolean mAddCoinsCalled = false;

    /**
     * Stays SAME_ACTIVITY_TYPE unless changed from outside this class; only NEW_ACTIVITY_TYPE
     * makes cleanAction finish the activity.
     */
    int mType = SAME_ACTIVITY_TYPE;

    public BaseHeartRender(Activity context) {
        super(context);
        mBoundary = 10;
        mActivity = context;
    }

    @Override
    public void initScene(){

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onOffsetsChanged(float x, float y, float z, float w, int i, int j) {

    }

    // Unprojects a screen point and scales it to the given depth in front of the camera.
    protected Vector3 screenToWorld2(float x, float y, int screenWidth,
                                     int screenHeight, double depth) {
        double[] ret = new double[16];
        int[] viewport = {0, 0, screenWidth, screenHeight};

        // Android screen y grows downward while the viewport y grows upward, so y is flipped: on a
        // 1920-pixel-high screen, y 100 becomes 1820.
        float realY = screenHeight - y;
        GLU.gluUnProject((double)x, (double)realY, 0.0,
                getCurrentCamera().getViewMatrix().getDoubleValues(), 0, getCurrentCamera().getProjectionMatrix().getDoubleValues(), 0,
                viewport, 0, ret, 0);

        // k is the distance from the camera at z = 10 to the target plane; for depth -10 it is 20,
        // and the x and y unprojected at winZ 0 are scaled by it.
        double k = (CAMERA_Z - depth);
        return new Vector3(ret[0] *k, ret[1] * k, depth);
    }

    protected void config(){
        mScene = getCurrentScene();
        mScene.setBackgroundColor(0x000000);

        //add light
        DirectionalLight light = new DirectionalLight(0, -0.2f, -1.0); // set the direction
        light.setColor(1.0f, 1.0f, 1.0f);
        light.setPower(1);
        mScene.addLight(light);

        getCurrentCamera().setPosition(0, 0, CAMERA_Z);

        //diffuse
        mHeartMaterial = new Material();
        // Zero color influence leaves the texture alone to color the hearts.
        mHeartMaterial.setColorInfluence(0.0f);
        mHeartMaterial.enableLighting(true);
        mHeartMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
        Texture heartTexture = new Texture("Earth", R.drawable.ic_heart_blue);
        try {
            mHeartMaterial.addTexture(heartTexture);
        } catch (ATexture.TextureException error) {
            Log.d("DEBUG", "TEXTURE ERROR");
        }

        mRectangles = new Rectangle[NUM];
        mPostions = new Physics[NUM];

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    @Override
    protected void onRender(long ellapsedRealtime, double deltaTime) {
        super.onRender(ellapsedRealtime, deltaTime);

        if (mAddCoinsCalled) {
            // Restarts at zero each frame, so all NUM quads must be above mBoundary (10) in the
            // same frame.
            int change = 0;
            for (int i = 0; i < NUM; i++) {
                mPostions[i].move();
                mRectangles[i].setPosition(mPostions[i].x, mPostions[i].y, mPostions[i].z);
                if (mRectangles[i].getY() > mBoundary)
                    change++;
                // change can equal NUM only on the final pass, after every slot has moved, so
                // cleanup follows a full update of the batch.
                if (change == NUM) {
                    Logging.monkey("-------- up done");
                    cleanAction();
                }
            }
        }

    }

    private void cleanAction(){
        // The flag guard makes removal happen once; the finish check below still runs when the
        // flag is already false, such as a touch after the batch is gone.
        if (mAddCoinsCalled){
            mAddCoinsCalled = false;
            for (int i = 0; i < NUM; i++){
                mScene.removeChild(mRectangles[i]);
            }
        }

        if (mType ==NEW_ACTIVITY_TYPE){
            mActivity.finish();
        }
    }

    public void handleOnTouchEvent() {
        cleanAction();
    }
}
