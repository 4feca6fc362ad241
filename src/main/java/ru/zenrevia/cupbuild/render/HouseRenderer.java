/*
 * Loads 21 animation frames named castle_0 to castle_20 and draws a house with the frame that
 * matches its build progress, at half scale.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.objects.House;
import ru.zenrevia.cupbuild.objects.Object;

public class HouseRenderer extends ObjectRenderer {

    private final String fileNamePrefix = "castle_";

    private int houseAnimationCount = 21;

    private Texture[] houseTextures = new Texture[houseAnimationCount];

    private Quad quad = new Quad();

    public HouseRenderer(GL10 gl, Context context) {
        for (int i = 0; i < houseAnimationCount; ++i) {
            houseTextures[i] = new Texture(gl);
        }
        loadTextures(gl, context);
    }

    public void loadTextures(GL10 gl, Context context) {
        for (int i = 0; i < houseAnimationCount; ++i) {
            String name = fileNamePrefix + Integer.toString(i);
            int id = context.getResources().getIdentifier(name, "drawable", "ru.zenrevia.cupbuild");
            RenderEngine.loadBitmap(context, gl, id, houseTextures[i]);
        }
    }

    @Override
    public void draw(GL10 gl, Object obj) {
        House house = (House)obj;

        // Maps build state to a frame. With a max of 100, the divisor is 5, so state 37 gives
        // frame 7 and state 100 gives frame 20. States must stay between 0 and the max to index
        // the array.
        float divisor = (float) house.getMaxBuildState() / (houseAnimationCount - 1);
        int texID = (int) Math.floor(house.getBuildState() / divisor);

        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        houseTextures[texID].bind(gl);

        float scale = 0.5f;

        // The scale comes before the translate, so the position is halved too: a house at (2, 1)
        // is drawn at (1, 0.5).
        gl.glScalef(scale, scale, 1);

        Vector2f p = obj.getPosition();
        gl.glTranslatef(p.x, p.y, 0.0f);

        quad.draw(gl);

        gl.glPopMatrix();
    }
}
