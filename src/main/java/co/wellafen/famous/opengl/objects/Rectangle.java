/*
 * Builds a flat textured quad of the given length along x and width along y, centered on the
 * origin in the z = 0 plane, and hands it to the Object3D base as two triangles. The triangles
 * share no vertices: each writes its own three corners, a fixed +z normal and texture coordinates,
 * and the index list simply counts 0 to 5. The constructor builds the geometry before setting the
 * material, and calling init again replaces the data.
 */
package co.wellafen.famous.opengl.objects;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.vector.Vector3;

public class Rectangle extends Object3D {

    private int mVertexIndex;
    private int mTextureIndex;
    private int mNormalIndex;

    public Rectangle(float length, float width, Material material){
        init(length, width);
        setMaterial(material);
    }


    /**
     * Moves the write offsets to a triangle's slot: three vertices take 9 floats of position or
     * normal and 6 of texture, so triangle 1 starts at 9 and 6, which fills the 18- and 12-float
     * arrays exactly.
     */
    private void setIndices(int triangle) {
        mVertexIndex = triangle * 9;
        mTextureIndex = triangle * 6;
        mNormalIndex = triangle * 9;
    }

    public void init(float length, float width) {
        int triangles = 2;
        int vertices = triangles * 3;

        float vertex[] = new float[vertices * 3];
        float texture[] = new float[vertices * 2];
        float normal[] = new float[vertices * 3];

        int index[] = new int[vertices];

        // Both start at -1 because each write pre-increments, so the first index stored is 0 in
        // slot 0.
        int pi = -1;
        int ii = -1;

        Vector3 temp_normal = new Vector3();
        temp_normal.x = 0;
        temp_normal.y = 0;
        temp_normal.z = 1.0;

        Vector3 vertex1 = new Vector3();
        Vector3 vertex2 = new Vector3();
        Vector3 vertex3 = new Vector3();
        Vector3 vertex4 = new Vector3();

        // Corners are vertex1 bottom-left, vertex2 top-left, vertex3 bottom-right and vertex4
        // top-right; for length 2 and width 1, vertex4 is (1, 0.5, 0).
        vertex1.x = -length / 2;
        vertex1.y = -width / 2;
        vertex1.z = 0;
        vertex2.x = -length / 2;
        vertex2.y = width / 2;
        vertex2.z = 0;
        vertex4.x = length / 2;
        vertex4.y = width / 2;
        vertex4.z = 0;
        vertex3.x = length / 2;
        vertex3.y = -width / 2;
        vertex3.z = 0;

        //---------first triangle------------------------
        setIndices(0);
        vertex[mVertexIndex] = (float) vertex1.x;
        vertex[mVertexIndex + 1] = (float) vertex1.y;
        vertex[mVertexIndex + 2] = (float) vertex1.z;
        normal[mNormalIndex] = (float) temp_normal.x;
        normal[mNormalIndex + 1] = (float) temp_normal.y;
        normal[mNormalIndex + 2] = (float) temp_normal.z;
        // Texture v runs opposite to y: the bottom corners take v = 1 and the top corners v = 0,
        // while u goes from 0 on the left to 1 on the right.
        texture[mTextureIndex] = 0;
        texture[mTextureIndex + 1] = 1;

        vertex[mVertexIndex + 3] = (float) vertex2.x;
        vertex[mVertexIndex + 4] = (float) vertex2.y;
        vertex[mVertexIndex + 5] = (float) vertex2.z;
        normal[mNormalIndex + 3] = (float) temp_normal.x;
        normal[mNormalIndex + 4] = (float) temp_normal.y;
        normal[mNormalIndex + 5] = (float) temp_normal.z;
        texture[mTextureIndex + 2] = 0;
        texture[mTextureIndex + 3] = 0 ;

        vertex[mVertexIndex + 6] = (float) vertex3.x;
        vertex[mVertexIndex + 7] = (float) vertex3.y;
        vertex[mVertexIndex + 8] = (float) vertex3.z;
        normal[mNormalIndex + 6] = (float) temp_normal.x;
        normal[mNormalIndex + 7] = (float) temp_normal.y;
        normal[mNormalIndex + 8] = (float) temp_normal.z;
        texture[mTextureIndex + 4] = 1;
        texture[mTextureIndex + 5] = 1;

        index[++ii] = ++pi;
        index[++ii] = ++pi;
        index[++ii] = ++pi;

        //---------second triangle------------------------

        setIndices(1);
        // The second triangle repeats vertex2 and vertex3 as new entries, listed top-left,
        // top-right, bottom-right, which winds the same way as the first triangle.
        vertex[mVertexIndex ] = (float) vertex2.x;
        vertex[mVertexIndex + 1 ] = (float) vertex2.y;
        vertex[mVertexIndex + 2 ] = (float) vertex2.z;
        normal[mNormalIndex ] = (float) temp_normal.x;
        normal[mNormalIndex + 1 ] = (float) temp_normal.y;
        normal[mNormalIndex + 2 ] = (float) temp_normal.z;
        texture[mTextureIndex ] = 0;
        texture[mTextureIndex + 1 ] = 0;
        vertex[mVertexIndex + 3] = (float) vertex4.x;
        vertex[mVertexIndex + 4] = (float) vertex4.y;
        vertex[mVertexIndex + 5] = (float) vertex4.z;
        normal[mNormalIndex + 3] = (float) temp_normal.x;
        normal[mNormalIndex + 4] = (float) temp_normal.y;
        normal[mNormalIndex + 5] = (float) temp_normal.z;
        texture[mTextureIndex + 2] = 1;
        texture[mTextureIndex + 3] = 0;
        vertex[mVertexIndex + 6] = (float) vertex3.x;
        vertex[mVertexIndex + 7] = (float) vertex3.y;
        vertex[mVertexIndex + 8] = (float) vertex3.z;
        normal[mNormalIndex + 6] = (float) temp_normal.x;
        normal[mNormalIndex + 7] = (float) temp_normal.y;
        normal[mNormalIndex + 8] = (float) temp_normal.z;
        texture[mTextureIndex + 4] = 1;
        texture[mTextureIndex + 5] = 1;

        index[++ii] = ++pi;
        index[++ii] = ++pi;
        index[++ii] = ++pi;

        setBackSided(true);
        setTransparent(true);
        // No per-vertex colors are passed.
        setData(vertex, normal, texture, null, index, true);
    }

}
