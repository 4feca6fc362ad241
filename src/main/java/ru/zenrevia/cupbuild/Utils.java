/*
 * Converts a screen position in pixels to game coordinates in place, using the camera's extent and
 * position.
 */
package ru.zenrevia.cupbuild;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.render.Camera;

public class Utils {

	public static void ScreenToGameSpace(Vector2f pos, float screen_width,
			float screen_height, Camera camera) {
		// Example: width 800, camera left -2, right 2 and x 0, pos.x 600 gives (600-400)/800*2*2 =
		// 1.0; y is flipped because screen y grows downward.
		float gx = (pos.x - screen_width/2.0f)/screen_width*2.0f *((camera.camRight - camera.camLeft)/2.0f) + camera.getPosition().x;
		float gy = (screen_height/2.0f - pos.y)/screen_height*2.0f *((camera.camTop - camera.camBottom)/2.0f) + camera.getPosition().y;
		
		pos.x= gx;
		pos.y= gy;
	}

}
