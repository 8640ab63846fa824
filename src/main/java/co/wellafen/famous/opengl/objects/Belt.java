package co.wellafen.famous.opengl.objects;

import org.rajawali3d.Object3D;

/**
 * Side of a cylinder whose axis is Z: a strip of circleNum quads (two triangles each) from
 * z = -height/2 to z = +height/2 at the given radius, with outward normals.
 */
public class Belt extends Object3D {

    public Belt(int circleNum, float height, float radius) {
        // The vertices run from -height/2 to +height/2, so only half the height is passed on.
        init(circleNum, height / 2, radius);
    }

    /**
     * Vertex 2i is on the top rim and 2i+1 below it on the bottom rim; column circleNum repeats
     * column 0 so the texture wraps once around.
     */
    private void init(int circleNum, float halfHeight, float radius) {
        // circleNum+1 columns of two vertices. For example, circleNum 4 gives 10 vertices, 30
        // position floats and 24 indices.
        int vertices = (circleNum + 1) * 2;
        float vertex[] = new float[vertices * 3];
        float normal[] = new float[vertices * 3];
        float texture[] = new float[vertices * 2];
        int index[] = new int[circleNum * 6];

        for (int i = 0; i <= circleNum; i++) {
            // Column circleNum lands on column 0's position (angle 2π) but gets u = 1, so the seam
            // has texture coordinates on both sides.
            double angle = 2 * Math.PI * i / circleNum;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float u = (float) i / circleNum;
            for (int k = 0; k < 2; k++) {
                int v = i * 2 + k;
                vertex[v * 3] = radius * cos;
                vertex[v * 3 + 1] = radius * sin;
                vertex[v * 3 + 2] = k == 0 ? halfHeight : -halfHeight;
                // The normal's z stays 0 from the zero-filled array, so the normals lie flat,
                // pointing outward.
                normal[v * 3] = cos;
                normal[v * 3 + 1] = sin;
                texture[v * 2] = u;
                // The top rim gets v = 0 and the bottom rim v = 1.
                texture[v * 2 + 1] = k;
            }
        }

        // Counter-clockwise seen from outside.
        for (int i = 0; i < circleNum; i++) {
            int top = i * 2;
            int bottom = top + 1;
            int nextTop = top + 2;
            int nextBottom = top + 3;
            index[i * 6] = top;
            index[i * 6 + 1] = bottom;
            index[i * 6 + 2] = nextBottom;
            index[i * 6 + 3] = top;
            index[i * 6 + 4] = nextBottom;
            index[i * 6 + 5] = nextTop;
        }

        setData(vertex, normal, texture, null, index, true);
    }
}
