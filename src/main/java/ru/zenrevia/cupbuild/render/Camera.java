/*
 * Holds a 2D camera position and direction, each with a separate z, plus view extents measured
 * from the position. Move clamps the position so the view rectangle stays inside the level.
 * setScreen derives the vertical extents from the aspect ratio, and update copies the followed
 * object's position while in follow mode. initialize has to run before Move, which reads the level
 * bounds.
 */
package ru.zenrevia.cupbuild.render;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import ru.zenrevia.cupbuild.Level;
import ru.zenrevia.cupbuild.objects.Object;

public class Camera {

    public enum CameraMode {
		Simple,
		FollowObj,
		MovingToPoint
	}

	private CameraMode mode = CameraMode.Simple;
	
	private Object objToFollow = null;
	
	/**
	 * Offsets from the camera position: the view spans x + camLeft to x + camRight and y +
	 * camBottom to y + camTop.
	 */
	public float camLeft;
    public float camRight;
    public float camTop;
    public float camBottom;

    private float screenWidth;
    private float screenHeight;
	
	private Level curLevel;
	private Vector2f cameraPosition = new Vector2f();
	private Vector2f cameraDirection = new Vector2f();
	private float cameraPosition_z;
	private float cameraDirection_z;

    public void initialize(Vector3f pos, Vector3f dir, Level level, float cl, float cr, float ct, float cb) {
		cameraPosition = new Vector2f(pos.x, pos.y);
		cameraPosition_z = pos.z;
		cameraDirection = new Vector2f(dir.x, dir.y);
		cameraDirection_z = dir.z;
		curLevel = level;
        camLeft = cl;
        camRight = cr;
        camTop = ct;
        camBottom = cb;
    }
	
	public Vector3f getPosition() {
		// Returns a fresh vector, so changes by the caller do not reach the camera.
		return new Vector3f(cameraPosition.x, cameraPosition.y, cameraPosition_z);
	}
	
	public void setPosition(Vector2f p) {
		// Stores the given vector itself.
		cameraPosition = p;
	}
	
	public Vector3f getDirection() {
		return new Vector3f(cameraDirection.x, cameraDirection.y, cameraDirection_z);
	}
	
	public void setDirection(Vector2f d) {
		cameraDirection = d;
	}

	public void Move(float dx, float dy, float dz) {
		Vector2f p = new Vector2f (cameraPosition);
		p.add(new Vector2f(dx, dy));

        // Example: with levelLeft -5 and camLeft -2, a target x of -4 puts the edge at -6, so x is
        // set to -3. The right clamp runs after the left one, so it wins when the view is wider
        // than the level.
        if (p.x + camLeft < curLevel.levelLeft) {
            p.x = curLevel.levelLeft - camLeft;
        }

        if (p.x + camRight > curLevel.levelRight) {
            p.x = curLevel.levelRight - camRight;
        }

        if (p.y + camBottom < curLevel.levelBottom) {
            p.y = curLevel.levelBottom - camBottom;
        }

        if (p.y + camTop > curLevel.levelTop) {
            p.y = curLevel.levelTop - camTop;
        }
		
		cameraPosition = new Vector2f(p.x, p.y);
		// The direction is set equal to the new position, and dz is not used.
		cameraDirection = new Vector2f(p.x, p.y);
	}

    public void setScreen(float w, float h) {
        screenWidth = w;
        screenHeight = h;
        float ratio = h / w;
        // Only top and bottom change; left and right stay fixed. With camLeft -2, camRight 2 and
        // an 800×480 screen, the ratio is 0.6, giving camTop 1.2 and camBottom -1.2.
        camTop = (camRight - camLeft) * ratio / 2f;
        camBottom = - ratio * (camRight - camLeft) / 2f;
    }
	
	public void setFollowMode(Object obj) {
		// A null object leaves the mode and target as they were.
		if (obj != null) {
			mode = CameraMode.FollowObj;
			objToFollow = obj;
		}
	}
	
	public void setSimpleMode() {
		mode = CameraMode.Simple;
		objToFollow = null;
	}
	
	public CameraMode getMode() {
		return mode;
	}
	
	public void update() {
		if (mode == CameraMode.FollowObj) {
			if (objToFollow != null) {
				// No level clamping here, unlike Move.
				cameraPosition = objToFollow.getPosition();
				cameraDirection = cameraPosition;
			}
		}
	}
}
