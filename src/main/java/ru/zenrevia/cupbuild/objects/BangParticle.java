/*
 * A single explosion fragment, marked so the physics step moves it.
 */
package ru.zenrevia.cupbuild.objects;

public class BangParticle extends Object
{
	public BangParticle()
	{
		objType = ObjectType.BangParticle;
		applyPhysics = true;
	}	
}
