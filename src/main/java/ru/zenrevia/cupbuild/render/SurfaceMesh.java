/*
 * Builds a fixed ground mesh as a triangle strip of 100 vertices. There are 50 columns spread
 * evenly over x from -2 to 2, and each pairs a top vertex on the Surface curve with a bottom
 * vertex at y = -5. The texture coordinates are the x and y of the matching vertices. draw only
 * sets pointers and issues the call, so the caller has to enable the vertex and texture-coordinate
 * arrays and bind a texture.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.objects.Surface;

public class SurfaceMesh {
	private static final int VERTS = 100;

	private Surface mSurface = new Surface();// Just so we can use the getY method

	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;

	private Texture texture;
	
	public SurfaceMesh(GL10 gl, Context c) {
        
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4); // По 3 координаты для каждой вершины и 4 байта на координату
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4); // по 2 float на вершину для текстур
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
        
        // 100 shorts, one index for each vertex.
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2); // по 2 байта (short) на индекс
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
		
        float[] coords = new float[VERTS * 3]; // 100 вершин по 3 координаты

        // Spacing of 4/49 makes column 49 land exactly on x = 2, since -2 + 49 × 4/49 = 2.
        float increment = (float)(4.00/49.00);
        
		for (int i = 0; i < 50; i++) {
			float x = -2.00f + i*increment;
			// Column i fills vertex 2i at the top and 2i+1 at the bottom, so the strip zigzags
			// top-bottom and forms 98 triangles.
			coords[i * 6]   = x;
			coords[i * 6 +1] = mSurface.getY(x);
			coords[i * 6 +2] = 0.0f;
			coords[i * 6 +3] = x;
			coords[i * 6 +4] = -5.0f;
			coords[i * 6 +5] = 0.0f;
		}
				
		for (int i = 0; i < VERTS; i++) {
			for(int j = 0; j < 3; j++) {
				mFVertexBuffer.put(coords[i*3+j]);
			}
		}
		for(int i = 0; i < VERTS; i++) {
			for(int j = 0; j < 2; j++) {
				// Reads only the x and y of each vertex, so texture space matches the mesh's own
				// coordinates.
				mTexBuffer.put(coords[i*3+j]);
			}
		}
		
		// Identity indices 0 to 99, so the strip follows the vertex order above.
		for(int i = 0; i < VERTS; i++) {
			mIndexBuffer.put((short) i);
		}
		
		// Rewinds the buffers so GL reads them from the first element.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
	}
	
	 public void draw(GL10 gl) {
		 	
		 	gl.glFrontFace(GL10.GL_CCW);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	        
	        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	    }
	
}
