/*
 * Holds the throw-aim line, fixed at the origin with no velocity and outside physics.
 */
package ru.zenrevia.cupbuild.objects;

import javax.vecmath.Vector2f;

public class ThrowDirection extends Object
{
	public float maxThrowLength = 1.0f;
	
	//-------------------------------------------------------------------------
	public ThrowDirection()
	{
		objType = ObjectType.ThrowDirectionLine;
		position = new Vector2f(0.0f, 0.0f);
		velocity = new Vector2f(0.0f, 0.0f);
		applyPhysics = false;
	}
}
