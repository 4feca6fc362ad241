package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

/**
 * Draws the level's backdrop over the whole view: the still picture, or with high quality the
 * frames f0 to f28 in a loop.
 */
public class BackgroundRenderer {

    private final String fileNamePrefix = "f";

    private int frameCount = 29;

    /**
     * Seconds each frame stays, so the loop keeps its pace whatever the frame rate.
     */
    private final float frameTime = 0.1f;

    private float time = 0.0f;

    private Texture background;
    private Texture[] frames = new Texture[frameCount];

    private Quad quad = new Quad();

    public BackgroundRenderer(GL10 gl, Context context) {
        background = new Texture(gl);
        RenderEngine.loadBitmap(context, gl, R.drawable.background, background);
        for (int i = 0; i < frameCount; ++i) {
            frames[i] = new Texture(gl);
            int id = context.getResources().getIdentifier(fileNamePrefix + Integer.toString(i), "drawable", "ru.zenrevia.cupbuild");
            RenderEngine.loadBitmap(context, gl, id, frames[i]);
        }
    }

    /**
     * fps must be positive: each call advances the animation by 1 / fps seconds.
     */
    public void draw(GL10 gl, float fps, boolean highQuality) {
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        if (highQuality) {
            time = (time + 1 / fps) % (frameCount * frameTime);
            frames[(int) (time / frameTime) % frameCount].bind(gl);
        } else {
            background.bind(gl);
        }

        gl.glScalef(2, 2, 1);
        quad.draw(gl);

        gl.glPopMatrix();
    }
}
