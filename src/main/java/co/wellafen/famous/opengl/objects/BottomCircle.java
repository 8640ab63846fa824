package co.wellafen.famous.opengl.objects;

/**
 * Bottom face of a cylinder whose axis is Z: a disc of the given radius at z = -height/2, facing
 * -Z, made of circleNum triangles around its centre; the texture reads upright from below.
 */
public class BottomCircle extends UpCircle {

    public BottomCircle(int circleNum, float height, float radius) {
        // The protected constructor takes z itself, so the halving and negation happen here.
        super(circleNum, -height / 2, radius, -1);
    }
}
