/*
 * Draws a throw arrow from an object's position to the point stored in its velocity, with the
 * length capped at the object's maxThrowLength. The arrow is three textured quads: a shaft
 * stretched between the ends and rotated to the arrow's direction, plus a small cap at each end.
 * Each part is drawn between a push and a pop, so every part starts from the caller's matrix and
 * the caller's matrix is left unchanged.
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
import ru.zenrevia.cupbuild.objects.ThrowDirection;

public class ThrowDirectionRenderer extends ObjectRenderer {
    private Texture beginTexture;
    private Texture midleTexture;
    private Texture endTexture;
    private Quad quad = new Quad();

    public ThrowDirectionRenderer(GL10 gl, Context context) {
        beginTexture = new Texture(gl);
        midleTexture = new Texture(gl);
        endTexture = new Texture(gl);

        loadTextures(gl, context);
    }

    /**
     * Decodes each resource in turn, closing its stream before uploading it into the matching
     * texture.
     */
    private void loadTextures(GL10 gl, Context context) {
        Bitmap bmp = null;
        InputStream stream;

        stream = context.getResources().openRawResource(R.drawable.a_fin);
        try {
            bmp = BitmapFactory.decodeStream(stream);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {}
        }
        beginTexture.load(gl, bmp, false);

        stream = context.getResources().openRawResource(R.drawable.a_me);
        try {
            bmp = BitmapFactory.decodeStream(stream);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {}
        }
        midleTexture.load(gl, bmp, false);

        stream = context.getResources().openRawResource(R.drawable.a_start);
        try {
            bmp = BitmapFactory.decodeStream(stream);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {}
        }
        endTexture.load(gl, bmp, false);
    }

    /**
     * The object must be a ThrowDirection, or the cast below throws.
     */
    @Override
    public void draw(GL10 gl, ru.zenrevia.cupbuild.objects.Object object) {
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        Vector2f p1 = new Vector2f(object.getPosition());
        Vector2f p2 = new Vector2f(object.getVelocity());
        Vector2f p = new Vector2f(p1);
        // scaleAdd(-1, p2) sets p to p2 - p1, the vector from start to end.
        p.scaleAdd(-1, p2);

        // shorten the arrow to the maximum throw length
        float m = p.length();
        float m0 = ((ThrowDirection) object).maxThrowLength;
        if (m > m0) {
            // Pulls p2 toward p1 by the factor m0/m; for example, p1 (0,0), p2 (4,0) and m0 2 give
            // p2 (2,0) and m 2.
            p2.x = p1.x + (p2.x - p1.x) / (m / m0);
            p2.y = p1.y + (p2.y - p1.y) / (m / m0);
            m = m0;
        }

        // Moves the origin to the midpoint of the possibly shortened arrow.
        gl.glTranslatef((p2.x - p1.x) / 2.0f + p1.x, (p2.y - p1.y) /2.0f + p1.y, 0);

        p.normalize();

        // acos alone gives 0 to 180 degrees, so the sign of y picks the lower half; for example, p
        // (0,-1) gives -90.
        float angle = (float) Math.acos(p.x);
        angle = 180 * angle / (float) Math.PI;
        if(p.y < 0)
            angle = -angle;
        gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);

        midleTexture.bind(gl);
        // Stretches the shaft by half the arrow length along the rotated x axis and keeps it thin
        // in y.
        gl.glScalef(m / 2.0f, 0.05f, 0);
        quad.draw(gl);

        // Pop then push returns to the caller's matrix, so each cap is placed in absolute
        // coordinates.
        gl.glPopMatrix();
        gl.glPushMatrix();

        beginTexture.bind(gl);
        gl.glTranslatef(p1.x, p1.y, 0);
        // Caps are turned a half-turn relative to the shaft direction.
        gl.glRotatef(180 + angle, 0.0f, 0.0f, 1.0f);
        gl.glScalef(0.05f, 0.05f, 0);
        quad.draw(gl);

        gl.glPopMatrix();
        gl.glPushMatrix();

        endTexture.bind(gl);
        gl.glTranslatef(p2.x, p2.y, 0);
        gl.glRotatef(180 + angle, 0.0f, 0.0f, 1.0f);
        gl.glScalef(0.05f, 0.05f, 0);
        quad.draw(gl);

        gl.glPopMatrix();
    }
}
