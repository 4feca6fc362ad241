/*
 * Loads the top_map texture once at construction and draws it on a unit Quad scaled to the width
 * of the surface. draw takes its size from Surface's static bounds a and b, not from the object it
 * is passed. The push and pop keep the scale from reaching later objects.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.objects.Surface;

public class SurfaceRenderer extends ObjectRenderer{

	private Quad quad;
	private Texture texture;
	private SurfaceMesh mSurface;
	public SurfaceRenderer(GL10 gl, Context c) {
		super();
        
		mSurface = new SurfaceMesh(gl, c);
        
		quad = new Quad();
		texture = new Texture(gl);
		
		// The stream is closed in the finally block even if decoding throws, and a failure to
		// close is ignored.
		InputStream is 
		= c.getResources().openRawResource(
				R.drawable.top_map);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
        
		texture.load(gl, bitmap, false);
	}

	@Override
	public void draw(GL10 gl, ru.zenrevia.cupbuild.objects.Object object) {
		gl.glPushMatrix();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		texture.bind(gl);
		
		// Half of the surface span, used as a uniform scale; for example a = -2 and b = 2 give 2.
		float multiplier = (Surface.b-Surface.a)/2.0f;
		
		gl.glScalef(multiplier, multiplier, 1.0f);
		gl.glTranslatef(0.0f, 0.0f, 0.0f); 
		quad.draw(gl);
		gl.glPopMatrix();
	}

}
