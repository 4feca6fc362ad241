/*
 * Draws one alpha-blended, textured banner quad near the bottom of the view. Its width is sized
 * from a fixed density-independent width against the screen width.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;
import android.util.DisplayMetrics;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

public class AdBackRenderer {

    private Texture texture;

    private final int adDpSize = 320;

    private Quad quad = new Quad();

    public AdBackRenderer(GL10 gl, Context context) {
        texture = new Texture(gl);

        RenderEngine.loadBitmap(context, gl, R.drawable.rek, texture);
    }

    public void draw(GL10 gl, DisplayMetrics metrics) {
        gl.glPushMatrix();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        texture.bind(gl);

        // Converts 322 dp to pixels using the horizontal dpi over the default density of 160. At
        // xdpi 320 this gives 644 px, and on a 1080 px wide screen the scale is about 0.596.
        int px = (int) ((adDpSize + 2) * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        float scale = (float) px / metrics.widthPixels;

        gl.glTranslatef(0, -1.05f, 0);
        // The height factor is the width scale plus 0.1.
        gl.glScalef(scale, 0.1f + scale, 1);
        quad.draw(gl);

        // Only the matrix is restored; blending and both client arrays stay enabled after return.
        gl.glPopMatrix();
    }
}
