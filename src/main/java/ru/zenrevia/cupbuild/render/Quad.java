package ru.zenrevia.cupbuild.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unit quad spanning -1 to 1 in x and y, which the renderers translate and scale. Callers enable
 * the vertex and texture coordinate arrays and bind the texture first.
 */
public class Quad {

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    public Quad() {
        // Direct and in native order, because GL reads them outside the Java heap.
        ByteBuffer vb = ByteBuffer.allocateDirect(8*4);
        ByteBuffer tb = ByteBuffer.allocateDirect(8*4);
        vb.order(ByteOrder.nativeOrder());
        tb.order(ByteOrder.nativeOrder());
        vertexBuffer = vb.asFloatBuffer();
        textureBuffer = tb.asFloatBuffer();

        float vertices[] = {
                        -1.0f, -1.0f,
                        1.0f, -1.0f,
                        -1.0f, 1.0f,
                        1.0f, 1.0f
        };

        // V runs opposite to vertex Y, because bitmap rows start at the top.
        float texturePoints[] = {
                        0.0f, 1.0f,
                        1.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 0.0f
        };

        vertexBuffer.put(vertices);
        textureBuffer.put(texturePoints);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureBuffer).position(0);
    }

    public void draw(GL10 gl) {
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
