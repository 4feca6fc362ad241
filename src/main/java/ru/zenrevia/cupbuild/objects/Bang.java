/*
 * Builds an explosion as a ring of particles fanned evenly around a point. Each particle gets
 * physics enabled and a starting velocity of 0.8 along its own direction.
 */
package ru.zenrevia.cupbuild.objects;

import javax.vecmath.Vector2f;

public class Bang extends Object
{
	public static final int particleCount = 10;
	public final float particleStartVelocity = 0.8f;
	
	public BangParticle[] particles = new BangParticle[particleCount];
	
	public long lifeTime = 0;
	public final long maxLifeTime = 2000;
	
	//-------------------------------------------------------------------------
	public Bang(Vector2f position)
	{
		objType = ObjectType.Bang;
		// Kept by reference, while each particle gets its own copy via setPosition.
		this.position = position;
		
		float angle = 0.0f;
		
		for (int i=0; i<particleCount; i++)
		{
			particles[i] = new BangParticle();
			
			// velocity direction for this particle
			Vector2f v = new Vector2f( (float) Math.cos(angle), (float) Math.sin(angle) );
			// cos and sin already give unit length, so normalize leaves v unchanged before the
			// scale to 0.8.
			v.normalize();
			v.scale(particleStartVelocity);
			particles[i].setVelocity(v);
			particles[i].setPosition(position);
			
			// increase angle to get 360 degrees of all particles
			angle = (float) (angle + 2 * Math.PI / particleCount);			
		}		
	}
}
