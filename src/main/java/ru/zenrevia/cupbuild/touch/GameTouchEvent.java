/*
 * Collects, in arrival order, the screen points of one touch gesture; getPoint returns a new
 * Vector2f, so callers cannot alter the stored points.
 */
package ru.zenrevia.cupbuild.touch;

import java.util.ArrayList;

import javax.vecmath.Vector2f;

public class GameTouchEvent {
	
	private ArrayList<Vector2f> touchList;
	
	public GameTouchEvent() {
		touchList = new ArrayList<Vector2f>(50);
	}
	
	public void addPoint(float newX, float newY) {
		touchList.add(new Vector2f(newX,newY));
	}
	
	public Vector2f getPoint (int pos) {
		return new Vector2f(touchList.get(pos).x,touchList.get(pos).y);
	}
	
	public int getSize() {
		return touchList.size();
	}
}
