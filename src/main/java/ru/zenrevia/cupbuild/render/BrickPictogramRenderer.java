/*
 * Draws the three brick icons (light, medium and heavy drawables) twice each, in a right and a
 * left column. Each icon is placed relative to the camera position, so the icons keep their screen
 * place as the camera moves.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

public class BrickPictogramRenderer {

    private Quad mQuad = new Quad();
    /**
     * Indices 0, 1 and 2 hold the light, medium and heavy pictograms, in the order loaded below.
     */
    private Texture[] texture = new Texture[3];

    public BrickPictogramRenderer(GL10 gl, Context context)  {
        for (int i = 0; i < 3; ++i) {
            texture[i] = new Texture(gl);
        }

        RenderEngine.loadBitmap(context, gl, R.drawable.rock_light_p, texture[0]);
        RenderEngine.loadBitmap(context, gl, R.drawable.rock_medium_p, texture[1]);
        RenderEngine.loadBitmap(context, gl, R.drawable.rock_heavy_p, texture[2]);
    }

    public void draw(GL10 gl, Camera camera) {
        // Only selects the blend function; it affects drawing only if GL_BLEND has already been
        // enabled by earlier drawing.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        float scale = 0.1f;

        // Each bound texture serves two icons: one at camera x + 1.65 and one at camera x - 1.85.
        texture[0].bind(gl);

        // Push and pop around each icon so every translate starts from the caller's matrix and not
        // from the previous icon.
        gl.glPushMatrix();

        // Rows sit at camera y - 0.9, -0.7 and -0.5, 0.2 apart. With the camera at (0, 0), the
        // light icons land at (1.65, -0.9) and (-1.85, -0.9).
        gl.glTranslatef(camera.getPosition().x + 1.65f, camera.getPosition().y - 0.9f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();

        gl.glPushMatrix();

        gl.glTranslatef(camera.getPosition().x - 1.85f, camera.getPosition().y - 0.9f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();

        texture[1].bind(gl);

        gl.glPushMatrix();

        gl.glTranslatef(camera.getPosition().x + 1.65f, camera.getPosition().y - 0.7f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();

        gl.glPushMatrix();

        gl.glTranslatef(camera.getPosition().x - 1.85f, camera.getPosition().y - 0.7f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();

        texture[2].bind(gl);

        gl.glPushMatrix();

        gl.glTranslatef(camera.getPosition().x + 1.65f, camera.getPosition().y - 0.5f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();

        gl.glPushMatrix();

        gl.glTranslatef(camera.getPosition().x - 1.85f, camera.getPosition().y - 0.5f, 0);
        gl.glScalef(scale, scale, 0);
        mQuad.draw(gl);

        gl.glPopMatrix();
    }
}
