/*
 * Draws a dust object as a row of quads, one per segment, each at its own position with a texture
 * picked by segment and animation stage. Forty textures are loaded by name in segment-major order
 * so that draw can index them.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.objects.Dust;
import ru.zenrevia.cupbuild.objects.Object;

public class DustRenderer {

	private Quad mQuad = new Quad();
	
	private Texture[] dustTextures;
	
	private String fileNamePrefix;
	
	private int texturesCount;
	
	public DustRenderer(GL10 gl, Context context) {
		fileNamePrefix = "fog";
		texturesCount = 40;
		dustTextures = new Texture[texturesCount];
		for (int i = 0; i < texturesCount; ++i){
			dustTextures[i] = new Texture(gl);
		}
		loadTextures(gl, context);
	}
	
	public void draw(GL10 gl, Object obj) {
		Vector2f[] p = ((Dust) obj).getPositions();
		for (int i = 0; i < Dust.segmentsCount; ++i) {
		    
		    // Stages are used in reverse: current stage 0 maps to the last texture stage. The
		    // result does not depend on i, so either every segment is drawn or the loop breaks on
		    // the first one.
		    int curStage = Dust.stagesCount - ((Dust) obj).getCurrentStage() - 1;

		    if (curStage >= 0 && curStage <= Dust.stagesCount - 1) {
    		    // Segment-major index, matching loadTextures. It stays inside the 40 textures only
    		    // while segmentsCount × stagesCount is at most 40.
    		    int id = Dust.stagesCount * i + curStage;
    			gl.glPushMatrix();
    	
            	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        		
        		dustTextures[id].bind(gl);
    
    			gl.glTranslatef(p[i].x, p[i].y, 0.0f);
    			float scale = ((Dust) obj).getScale();
    			gl.glScalef(scale, scale, 0.0f);
    			mQuad.draw(gl);
    			
    			gl.glPopMatrix();
		    }
            else {
                break;
            }
		}
	}
	
	public void loadTextures(GL10 gl, Context context) {
		for (int i = 0; i < texturesCount; ++i) {
			// Texture i gets segment i / stagesCount + 1 and stage (i % stagesCount + 1) × 10. For
			// i = 0 the name is fog1_10.
			int segmentNum = i / Dust.stagesCount + 1;
			int stageNum = (i % Dust.stagesCount + 1) * 10;
			String name = fileNamePrefix + Integer.toString(segmentNum) + "_" + Integer.toString(stageNum);
			int id = context.getResources().getIdentifier(name, "drawable", "ru.zenrevia.cupbuild");
			RenderEngine.loadBitmap(context, gl, id, dustTextures[i]);
		}
	}
}
