/*
 * Draws the score background as one textured quad at a fixed spot in the current coordinate frame.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

public class InfoLayerRenderer {

    private Texture texture;

    private Quad quad = new Quad();

    public InfoLayerRenderer(GL10 gl, Context context) {
        texture = new Texture(gl);
        RenderEngine.loadBitmap(context, gl, R.drawable.score_back, texture);
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        texture.bind(gl);

        float scale = 0.4f;

        gl.glScalef(scale, scale, 1);
        // The translate is in scaled units, so the actual offset is (0.24, 0.08).
        gl.glTranslatef(0.6f, 0.2f, 0);
        quad.draw(gl);

        gl.glPopMatrix();
    }
}
