/*
 * Draws a single backdrop image. The constructor loads one drawable into a Texture, and draw binds
 * it and renders a shared Quad scaled by 2, inside a pushed matrix so the caller's transform is
 * restored.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

public class MineRenderer {

    private Quad quad;
    private Texture texture;

    public MineRenderer(GL10 gl, Context context) {
        quad = new Quad();

        texture = new Texture(gl);
        RenderEngine.loadBitmap(context, gl, R.drawable.rock_enter, texture);
    }

    public void draw(GL10 gl){
        gl.glPushMatrix();
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glEnableClientState(gl.GL_TEXTURE_COORD_ARRAY);


        texture.bind(gl);

        // The factor of 2 is relative to the Quad's own size and matches the main menu background
        // scale.
        gl.glScalef(2,2,1);
        gl.glTranslatef(0, 0, 0);

        quad.draw(gl);

        gl.glPopMatrix();
    }

}
