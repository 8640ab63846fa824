package co.wellafen.famous.opengl.objects;

import org.rajawali3d.Object3D;

/**
 * Top face of a cylinder whose axis is Z: a disc of the given radius at z = +height/2, facing +Z,
 * made of circleNum triangles around its centre; the texture is mapped upright onto the disc.
 */
public class UpCircle extends Object3D {

    public UpCircle(int circleNum, float height, float radius) {
        // The disc sits at half the height, on the top rim of a Belt of the same height.
        this(circleNum, height / 2, radius, 1);
    }

    /**
     * Vertex 0 is the centre, vertices 1..circleNum+1 the rim (the last repeats the first). The
     * disc faces +Z for facing 1 and -Z for facing -1; seen from -Z, x runs the other way, so u is
     * mirrored there to keep the image unflipped.
     */
    protected UpCircle(int circleNum, float z, float radius, int facing) {
        // One centre plus circleNum+1 rim vertices. For example, circleNum 8 gives 10 vertices and
        // 24 indices.
        int vertices = circleNum + 2;
        float vertex[] = new float[vertices * 3];
        float normal[] = new float[vertices * 3];
        float texture[] = new float[vertices * 2];
        int index[] = new int[circleNum * 3];

        // The centre's x and y stay 0 from the zero-filled array.
        vertex[2] = z;
        normal[2] = facing;
        texture[0] = 0.5f;
        texture[1] = 0.5f;

        for (int i = 0; i <= circleNum; i++) {
            double angle = 2 * Math.PI * i / circleNum;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            int v = i + 1;
            vertex[v * 3] = radius * cos;
            vertex[v * 3 + 1] = radius * sin;
            vertex[v * 3 + 2] = z;
            normal[v * 3 + 2] = facing;
            // Texture v runs opposite to y, as in Rectangle.
            texture[v * 2] = 0.5f + facing * 0.5f * cos;
            texture[v * 2 + 1] = 0.5f - 0.5f * sin;
        }

        // Counter-clockwise seen from the side the disc faces.
        for (int i = 0; i < circleNum; i++) {
            index[i * 3] = 0;
            // For facing -1 the two rim vertices swap places, so triangles facing -Z stay
            // counter-clockwise when seen from below.
            index[i * 3 + 1] = facing > 0 ? i + 1 : i + 2;
            index[i * 3 + 2] = facing > 0 ? i + 2 : i + 1;
        }

        setData(vertex, normal, texture, null, index, true);
    }
}
