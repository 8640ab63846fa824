/*
 * Treats three separately built parts, created with the same segment count, height and radius, as
 * one object by forwarding each position and rotation call to all three in turn. getX and getY
 * read only the top part, so they hold for the whole only while all three are moved together
 * through these methods. addToScene stores the scene that removeFromScene later uses, so it must
 * run first; otherwise mScene is still null.
 */
package co.wellafen.famous.opengl.objects;

import org.rajawali3d.materials.Material;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.scene.RajawaliScene;

public class Cylinder{

    /**
     * Set only by addToScene; removeFromScene takes the parts out of this scene.
     */
    public RajawaliScene mScene;

    public UpCircle mUpCircle;
    public Belt mBelt;
    public BottomCircle mBottomCircle;

    public Cylinder(int circle_num, float height, float radius, Material up, Material side){
        mUpCircle = new UpCircle(circle_num, height, radius);
        mBelt = new Belt(circle_num, height, radius);
        mBottomCircle = new BottomCircle(circle_num, height, radius);

        mUpCircle.setMaterial(up);
        mBelt.setMaterial(side);
        // Both flat ends share the up material while only the belt takes the side material.
        mBottomCircle.setMaterial(up);
    }

    public double getX(){
        return mUpCircle.getX();
    }

    public double getY(){
        return mUpCircle.getY();
    }

    public void setPosition(double x, double y, double z){
        mUpCircle.setPosition(x, y, z);
        mBelt.setPosition(x, y, z);
        mBottomCircle.setPosition(x, y, z);

    }

    public void rotate(Vector3.Axis axis, double angle){
        mUpCircle.rotate(axis, angle);
        mBelt.rotate(axis, angle);
        mBottomCircle.rotate(axis, angle);
    }

    public void rotate(double x, double y, double z, double angle){
        mUpCircle.rotate( x, y,  z,  angle);
        mBelt.rotate( x, y,  z,  angle);
        mBottomCircle.rotate( x, y,  z,  angle);
    }

    public void setX(double x){
        mUpCircle.setX(x);
        mBelt.setX(x);
        mBottomCircle.setX(x);
    }

    public void setY(double y){
        mUpCircle.setY(y);
        mBelt.setY(y);
        mBottomCircle.setY(y);
    }

    public void setZ(double z){
        mUpCircle.setZ(z);
        mBelt.setZ(z);
        mBottomCircle.setZ(z);
    }

    public void addToScene(RajawaliScene scene){
        mScene = scene;
        scene.addChild(mUpCircle);
        scene.addChild(mBelt);
        scene.addChild(mBottomCircle);
    }

    public void removeFromScene(){
        mScene.removeChild( mUpCircle);
        mScene.removeChild( mBelt);
        mScene.removeChild( mBottomCircle);
    }

}
