/*
 * Owns one GL texture name, generated at construction. load uploads a bitmap into it and sets
 * linear filtering plus either repeating or clamped wrapping; bind makes it current again for
 * later draws.
 */
package ru.zenrevia.cupbuild.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
    
    public Texture(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        handle = textures[0];
    }
    
    /**
     * Recycles the bitmap after upload, so callers must not use it afterwards; the texture is left
     * bound.
     */
    public void load(GL10 gl, Bitmap bitmap, boolean repeat) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, handle);
            
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        if(repeat) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        }
        else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }
    }
    
    public void bind(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, handle);
    }
    
    public int getHandle() {
        return handle;
    }
    
    private final int handle;
}
