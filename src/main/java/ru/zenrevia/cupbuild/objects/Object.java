/*
 * Base for every game object, holding position, velocity, a physics flag, a type and a state. Each
 * subclass sets the type and whichever other fields it uses in its constructor; unset references
 * stay null. The plain getters and setters copy vectors. The Link variants hand over or keep the
 * same Vector2f, so changes show through on both sides.
 */
package ru.zenrevia.cupbuild.objects;

import javax.vecmath.Vector2f;

public abstract class Object 
{
	public enum ObjectType
	{
		// bricks
		Brick,
		
		// level
		Surface,
		
		ThrowDirectionLine,
		
		
		Cloud,
		
		House,
		
		Dust,
		PopUpNotification,
		
		// after-bang particles
		BangParticle,
		Bang
	}
	
	public enum ObjectState
	{
		Unknown,
		Idle,
		Moving,
		Picked,
		Pushable,
		Spawning_stage_1,
		Spawning_stage_2,
		Spawning_stage_3,
		Ready_for_launch
	}
	
	/**
	 * Left null by subclasses that never set it, such as Surface, so getPosition on those cannot
	 * make a copy.
	 */
	protected Vector2f position;
	protected Vector2f velocity;	
	
	protected boolean applyPhysics;
	
	protected ObjectType objType;
	protected ObjectState objState;
	
	//-------------------------------------------------------------------------
	public Vector2f getPosition()
	{
		// A copy: changing it does not move the object.
		return new Vector2f(position);
	}
	
	//-------------------------------------------------------------------------
	public Vector2f getPositionLink()
	{
		// The live vector: changes move the object directly.
		return position;
	}
	
	//-------------------------------------------------------------------------
	public void setPosition(Vector2f p)
	{
		position = new Vector2f(p);
	}
	
	//-------------------------------------------------------------------------
	public void setPositionLink(Vector2f p)
	{
		// Shares p, so later changes to p move this object.
		position = p;
	}
	
	//-------------------------------------------------------------------------
	public Vector2f getVelocity()
	{
		return new Vector2f(velocity);
	}
	
	//-------------------------------------------------------------------------
	public Vector2f getVelocityLink()
	{
		return velocity;
	}
	
	//-------------------------------------------------------------------------
	public void setVelocity(Vector2f v)
	{
		// Stores a copy; velocity has no sharing setter.
		velocity = new Vector2f(v);
	}
	
	//-------------------------------------------------------------------------
	public boolean applyPhysics()
	{
		// Flag read by whatever steps physics; Brick also flips it through setState.
		return applyPhysics;
	}
	
	//-------------------------------------------------------------------------
	public void setPhysics(boolean p)
	{
		applyPhysics = p;
	}
	
	//-------------------------------------------------------------------------
	public ObjectType getType()
	{
		return objType;
	}
	
	//-------------------------------------------------------------------------
	public ObjectState getState()
	{
		return objState;
	}
	
	//-------------------------------------------------------------------------
	public void setState(ObjectState s)
	{
		// Overridden by Brick to also update applyPhysics.
		objState = s;
	}	
}
