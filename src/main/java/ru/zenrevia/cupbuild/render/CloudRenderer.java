/*
 * Decodes four cloud bitmaps from raw resources into textures, then draws a cloud as a quad at its
 * position scaled by its radius. The texture is chosen by the cloud's type, and types from 4
 * upward draw nothing.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.objects.Cloud;
import ru.zenrevia.cupbuild.objects.Object;

public class CloudRenderer extends ObjectRenderer {
	
	/**
	 * Only this many of the six array slots are created and loaded.
	 */
	private int cloudTextureCount = 4;
	
	private Texture[] cloudTextures = new Texture[6];
	
	private Quad mQuad = new Quad();
	
	public CloudRenderer(GL10 gl, Context context) {
		for (int i = 0; i < cloudTextureCount; ++i) {
			cloudTextures[i] = new Texture(gl);
		}
		// Each stream is closed in finally even if decoding throws, and errors from close are
		// ignored.
		InputStream is = context.getResources().openRawResource(R.drawable.s1);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
			}
		}
		cloudTextures[0].load(gl, bitmap, false);
		is = context.getResources().openRawResource(R.drawable.s2);
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
			}
		}
		cloudTextures[1].load(gl, bitmap, false);
		is = context.getResources().openRawResource(R.drawable.s3);
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
			}
		}
		cloudTextures[2].load(gl, bitmap, false);
		is = context.getResources().openRawResource(R.drawable.s4);
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
			}
		}
		cloudTextures[3].load(gl, bitmap, false);
    }

	@Override
	public void draw(GL10 gl, Object obj) {
		
	    int id = ((Cloud) obj).getCloudType();
	    // Guards the array, since only indices 0 to 3 hold textures.
	    if (id < cloudTextureCount) {
			gl.glPushMatrix();
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			
			cloudTextures[id].bind(gl);

			Vector2f p = new Vector2f(obj.getPosition());
			gl.glTranslatef(p.x, p.y, 0.0f);
			float radius = ((Cloud) obj).getRadius();
			gl.glScalef(radius, radius, 0.0f);
			mQuad.draw(gl);
			
			gl.glPopMatrix();
	    }
	}
}
