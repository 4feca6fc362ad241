/*
 * Draws a brick as a quad textured by its type, moved to its position, turned by its spin angle
 * and scaled by its radius.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Object;

public class BrickRenderer extends ObjectRenderer {

    /**
     * Indexed by getBrickType, which must be 0, 1 or 2 to fall inside the array.
     */
    private Texture[] texture = new Texture[3];

	private Quad mQuad = new Quad();
	
	public BrickRenderer(GL10 gl, Context context) {
        for (int i = 0; i < 3; ++i) {
            texture[i] = new Texture(gl);
        }

        RenderEngine.loadBitmap(context, gl, R.drawable.rock_light, texture[0]);
        RenderEngine.loadBitmap(context, gl, R.drawable.rock_medium, texture[1]);
        RenderEngine.loadBitmap(context, gl, R.drawable.rock_heavy, texture[2]);
	}

	@Override
	public void draw(GL10 gl, Object object) {
		gl.glPushMatrix();
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        int t = ((Brick) object).getBrickType();

        texture[t].bind(gl);

		Vector2f p = new Vector2f(object.getPosition());
		gl.glTranslatef(p.x, p.y, 0.0f);
		float a = ((Brick) object).getRotateAngle();
		// glRotatef takes degrees, so the radian angle is converted: π/2 becomes 90.
		a = 180 * a / (float) Math.PI;
		gl.glRotatef(a,  0, 0, 1); 
		float radius = ((Brick) object).getRadius();
		// Applied last, so the quad is scaled first, then rotated about its own centre, then moved
		// to the brick's position.
		gl.glScalef(radius, radius, 0.0f);
		mQuad.draw(gl);
		
		gl.glPopMatrix();
	}
}
