/*
 * Draws pop-up notifications as scaled textured quads. The constructor loads six images into an
 * array plus one further texture. draw takes an image and size from the notification's popUpType
 * and draws the shared quad at the object's position. Multiplier pop-ups come out smaller than hit
 * pop-ups.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.objects.PopUpNotification;

public class PopUpRenderer extends ObjectRenderer{

    /**
     * Indices 0 to 2 hold the x1, x2 and x3 images and indices 3 to 5 hold the single, double and
     * triple hit images; draw relies on this order.
     */
    private Texture texture[];
    private Quad mQuad;
    /**
     * Array length; it must be at least 6 because both the constructor and draw index up to
     * texture[5].
     */
    private int PopUpCount = 6;
    private Texture dust;

    public PopUpRenderer(GL10 gl, Context context) {
        mQuad = new Quad();
        dust = new Texture(gl);
        texture = new Texture[PopUpCount];
        for (int i = 0; i < PopUpCount; i++)
            texture[i] = new Texture(gl);
        RenderEngine.loadBitmap(context, gl, R.drawable.x1, texture[0]);
        RenderEngine.loadBitmap(context, gl, R.drawable.x2, texture[1]);
        RenderEngine.loadBitmap(context, gl, R.drawable.x3, texture[2]);
        RenderEngine.loadBitmap(context, gl, R.drawable.single_hit, texture[3]);
        RenderEngine.loadBitmap(context, gl, R.drawable.double_hit, texture[4]);
        RenderEngine.loadBitmap(context, gl, R.drawable.triple_hit, texture[5]);
        RenderEngine.loadBitmap(context, gl, R.drawable.fog1_70, dust);
    }

    @Override
    public void draw(GL10 gl, ru.zenrevia.cupbuild.objects.Object object) {
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glEnableClientState(gl.GL_TEXTURE_COORD_ARRAY);

        gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_S, gl.GL_REPEAT);
        gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_T, gl.GL_REPEAT);


        // Uniform scale factor; a popUpType not handled below leaves it at 0, which collapses the
        // quad to nothing.
        float r = 0;
        gl.glPushMatrix();

        // The cast requires object to be a PopUpNotification; any other Object throws
        // ClassCastException.
        switch (((PopUpNotification) object).popUpType){
            case x1:
                texture[0].bind(gl);
                // Multiplier pop-ups use 0.15 and hit pop-ups use 0.5, so a hit label is drawn
                // about 3.3 times as large.
                r = 0.15f;
                break;
            case x2:
                texture[1].bind(gl);
                r = 0.15f;
                break;
            case x3:
                texture[2].bind(gl);
                r = 0.15f;
                break;
            case singleHit:
                texture[3].bind(gl);
                r = 0.5f;
                break;
            case doubleHit:
                texture[4].bind(gl);
                r = 0.5f;
                break;
            case tripleHit:
                texture[5].bind(gl);
                r = 0.5f;
                break;
        }

        // Translating before scaling places the quad at the object's position in unscaled units
        // and then shrinks it by r; the pop restores the matrix for the next object.
        Vector2f pos = new Vector2f(object.getPosition());
        gl.glTranslatef(pos.x, pos.y, 0);
        gl.glScalef(r,r,0);
        mQuad.draw(gl);

        gl.glPopMatrix();
    }
}
