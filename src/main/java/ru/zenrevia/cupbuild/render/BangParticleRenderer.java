/*
 * Draws a bang particle as a star-textured quad at the object's position, always the same size
 * regardless of the object.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.objects.Object;

public class BangParticleRenderer extends ObjectRenderer {

    private Texture texture;
	private Quad quad = new Quad();

    public BangParticleRenderer(GL10 gl, Context context) {
        texture = new Texture(gl);
        RenderEngine.loadBitmap(context, gl, R.drawable.star, texture);
	}

    @Override
    public void draw(GL10 gl, Object obj) {
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        texture.bind(gl);

        // Copied, so the object's position vector is only read.
        Vector2f p = new Vector2f(obj.getPosition());
		gl.glTranslatef(p.x, p.y, 0.0f);
        float radius = 0.1f;
        // Fixed size of 0.1. A z scale of 0 flattens the quad onto the plane.
        gl.glScalef(radius, radius, 0.0f);
		quad.draw(gl);

		gl.glPopMatrix();
	}
}
