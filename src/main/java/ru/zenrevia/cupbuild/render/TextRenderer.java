/*
 * Loads a font atlas into a GL texture and draws text as one textured quad per character. All
 * glyphs share a single static quad (vertex, normal and texture-coordinate buffers) built once in
 * Renderer. Each character picks its cell in the atlas by translating the texture matrix, and the
 * draw methods reset that matrix to identity when they finish. The draw methods do not push or pop
 * the modelview matrix, so callers must save and restore it themselves.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.R;

public class TextRenderer {
    
    /**
     * Size of one glyph cell in texture coordinates; the quad's texture coordinates span exactly
     * one cell.
     */
    public static final float WIDTH = 25 / 512.0f;
    public static final float HEIGHT = 34 / 512.0f;
    /**
     * Width of the glyph quad in model units when its height is 1.
     */
    public static final float ASPECT = 25 / 34.0f;
    /**
     * Horizontal advance per character in unscaled model units, shared by width() and
     * draw(String).
     */
    public static final float OFFSET = 0.5882353f;
        
    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 512;
    private static final int SYMBOL_WIDTH = 25;
    private static final int SYMBOL_HEIGHT = 34;
    /**
     * A character code maps to atlas column code % COLS and row code / COLS; for example, code 65
     * maps to column 5, row 3.
     */
    private static final int COLS = 20;
    private static final int ROWS = 15;
    
    Texture atlas;
    
    /**
     * Measures the drawn width of a string from its length alone, since every glyph advances by
     * the same amount; for example, "123" at factor 2 gives 3 * 2 * OFFSET, about 3.53.
     */
    public static float width(String text, float factor) {
        return text.length() * factor * OFFSET;
    }

    /**
     * Decodes the font resource, always closing the stream and ignoring close errors, then uploads
     * it with clamped edges so neighbouring cells don't wrap in.
     */
    public TextRenderer(GL10 gl, Context context) {
        atlas = new Texture(gl);
        
        Bitmap bmp = null;
        InputStream stream = context.getResources().openRawResource(R.drawable.font);
        try {
            bmp = BitmapFactory.decodeStream(stream);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {}
        }
        
        atlas.load(gl, bmp, false);
    }
    
    /**
     * Draws in grey, then resets to opaque white, so later drawing is not tinted.
     */
    public void drawScore(GL10 gl, String score, float factor) {
        gl.glColor4f(0.5f, 0.5f, 0.5f, 1f);
        draw(gl, score, factor);
        gl.glColor4f(1f, 1f, 1f, 1f);
    }
    
    /**
     * Leaves the modelview matrix scaled by factor and advanced past the last glyph.
     */
    public void draw(GL10 gl, String text, float factor) {
        atlas.bind(gl);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, RENDERER.textureBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RENDERER.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, RENDERER.normalBuffer);
        
        char symbols[] = text.toCharArray();
        
        // Scaling once before the loop means each OFFSET step below is also multiplied by factor.
        gl.glScalef(factor, factor, 1);
        
        for(int i = 0; i < symbols.length; ++i) {
            int x = symbols[i] % COLS;
            int y = symbols[i] / COLS;
            
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            // This translation applies to the texture matrix and shifts the quad's one-cell
            // texture window onto this character's cell.
            gl.glTranslatef(x * WIDTH, y * HEIGHT, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            // Moves the modelview origin right for the next glyph.
            gl.glTranslatef(OFFSET, 0, 0);
        }
        
        // Restores the texture matrix so later textured drawing is not shifted into the last
        // glyph's cell.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }
    
    /**
     * Centres a single glyph on the current origin. It assumes the texture matrix is identity on
     * entry, since it translates without loading identity first.
     */
    public void draw(GL10 gl, char symbol, float factor) {
        atlas.bind(gl);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, RENDERER.textureBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RENDERER.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, RENDERER.normalBuffer);
        
        gl.glScalef(factor, factor, 1);
        // center the glyph around the current origin
        gl.glTranslatef(-ASPECT / 2, -0.5f, 0);
            
        int x = symbol % COLS;
        int y = symbol / COLS;
        
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(x * WIDTH, y * HEIGHT, 0);
        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        // Still in texture mode, so this clears the cell offset before switching back to
        // modelview.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);      
    }
    
    /**
     * Holds one glyph quad whose vertices span (0,0) to (ASPECT,1).
     */
    public static class Renderer {
        
        private FloatBuffer vertexBuffer;
        private FloatBuffer normalBuffer;
        private FloatBuffer textureBuffer;

        /**
         * Buffers are direct and in native byte order so GL can read them, and their positions are
         * reset to 0 so reading starts at the first vertex.
         */
        public Renderer() {
            ByteBuffer vb = ByteBuffer.allocateDirect(8*4);
            ByteBuffer nb = ByteBuffer.allocateDirect(12*4);
            ByteBuffer tb = ByteBuffer.allocateDirect(8*4);
            vb.order(ByteOrder.nativeOrder());
            nb.order(ByteOrder.nativeOrder());
            tb.order(ByteOrder.nativeOrder());
            vertexBuffer = vb.asFloatBuffer();
            normalBuffer = nb.asFloatBuffer();
            textureBuffer = tb.asFloatBuffer();
            
            float vertices[] = {
                            0.0f,        0.0f,
                            TextRenderer.ASPECT, 0.0f,
                            0.0f,        1.0f,
                            TextRenderer.ASPECT, 1.0f
            };
            
            float normals[] = {
                            0.0f, 0.0f, 1.0f,
                            0.0f, 0.0f, 1.0f,
                            0.0f, 0.0f, 1.0f,
                            0.0f, 0.0f, 1.0f
            };
            
            // The v coordinates are flipped (the bottom vertices get HEIGHT) so the bitmap's top
            // row appears at the top of the quad.
            float texturePoints[] = {
                            0.0f, TextRenderer.HEIGHT,
                            TextRenderer.WIDTH, TextRenderer.HEIGHT,
                            0.0f, 0.0f,
                            TextRenderer.WIDTH, 0.0f
            };
            
            vertexBuffer.put(vertices);
            normalBuffer.put(normals);
            textureBuffer.put(texturePoints);
         
            ((Buffer) vertexBuffer).position(0);
            ((Buffer) normalBuffer).position(0);
            ((Buffer) textureBuffer).position(0);
        }
    }
    
    /**
     * Shared by every TextRenderer; its constructor reads only compile-time constants, so the
     * order of static initialisation does not matter.
     */
    private static final Renderer RENDERER = new Renderer();
}
