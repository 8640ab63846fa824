package co.wellafen.famous.opengl.objects;

import org.rajawali3d.Object3D;

/**
 * Bottom face of a cylinder whose axis is Z: a disc of the given radius at z = -height/2, facing
 * -Z, made of circleNum triangles around its centre; the texture reads upright from below.
 */
public class BottomCircle extends Object3D {

    public BottomCircle(int circleNum, float height, float radius) {
        init(circleNum, -height / 2, radius);
    }

    /**
     * Vertex 0 is the centre, vertices 1..circleNum+1 the rim (the last repeats the first).
     */
    private void init(int circleNum, float z, float radius) {
        int vertices = circleNum + 2;
        float vertex[] = new float[vertices * 3];
        float normal[] = new float[vertices * 3];
        float texture[] = new float[vertices * 2];
        int index[] = new int[circleNum * 3];

        vertex[2] = z;
        normal[2] = -1;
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
            normal[v * 3 + 2] = -1;
            // Seen from -Z, x runs the other way, so u is mirrored to keep the image unflipped.
            texture[v * 2] = 0.5f - 0.5f * cos;
            texture[v * 2 + 1] = 0.5f - 0.5f * sin;
        }

        // Counter-clockwise seen from -Z.
        for (int i = 0; i < circleNum; i++) {
            index[i * 3] = 0;
            index[i * 3 + 1] = i + 2;
            index[i * 3 + 2] = i + 1;
        }

        setData(vertex, normal, texture, null, index, true);
    }
}
