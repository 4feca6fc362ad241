/*
 * Floating label of a given kind that rises at 0.3 units per second. It expires after 2000 ms of
 * summed frame time.
 */
package ru.zenrevia.cupbuild.objects;

import javax.vecmath.Vector2f;

public class PopUpNotification extends Object
{
	public enum PopUpType
	{
		none,			
		x1,
		x2,
		x3,			
		singleHit,
		doubleHit,
		tripleHit,
		
	}
	
	public PopUpType popUpType = PopUpType.none;
		
	protected long creationTime;
	protected long lifetime;
	protected long curTime = 0;
		
	public PopUpNotification(Vector2f position, PopUpType popUpType)
	{
		this.popUpType = popUpType;
		this.position = new Vector2f(position);
		// Recorded but not used by checkIsAlive, which relies on curTime.
		this.creationTime = System.currentTimeMillis();
		this.lifetime = 2000;
		
		velocity = new Vector2f(0.0f, 0.3f);		
		
		objType = ObjectType.PopUpNotification;
	}	
	
	public void update(float dt)
	{
		curTime += (long) (1000 * dt);
		
		// Builds a new vector, so any vector obtained earlier through getPositionLink no longer
		// tracks the label.
		Vector2f p = new Vector2f(position);
		
		Vector2f dp = new Vector2f(velocity);
		dp.scale(dt);
		
		p.add(dp);		
		position = p;		
	}
	
	
	//-------------------------------------------------------------------------
	public boolean checkIsAlive()
	{
		// Still true at exactly 2000 ms, so the label rises about 0.6 units before it is dropped.
		return curTime <= lifetime;
	}
}
