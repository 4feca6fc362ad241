/*
 * Detects when a brick touches the ground curve or enters the finish box. surfaceAndBrickCollision
 * samples the curve near the brick, and on contact it reflects and damps the velocity, pushes the
 * brick out, sets its spin and bumps its counters. The damping factor is one field shared by every
 * brick checked through this instance. setSurface has to run before the first surface check.
 */
package ru.zenrevia.cupbuild.physics;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Surface;

public class CollisionDetector {

    private Surface surface;

    private final int surfaceSteps = 100;

    /**
     * Current damping. It is reset to the default whenever a brick with a zero collision counter
     * hits the surface, and halved once for a brick whose counter equals the border.
     */
    private float currentDessipation = 0.8f;
    private final float defautDessipation = 0.8f;

    private int dessipationChangeBorder = 3;

    public boolean surfaceAndBrickCollision(Brick brick) {
        float r = brick.getRadius();
        // Starts at twice the radius, so any sample closer than r replaces it. After the loop,
        // l_min < r means contact and x_min holds the nearest sample's x.
        float l_min = 2 * r;
        float x_min = 0;
        Vector3f p = new Vector3f(brick.getPosition().x, brick.getPosition().y, 0);
        // With i running from 1 to 99, samples cover x = -2 + 0.04 = -1.96 up to -2 + 99·0.04 =
        // 1.96. Curve points outside that span are never tested.
        float h = 0.04f;
        // sample the surface to find the closest point within the brick's radius
        for (int i = 1; i < surfaceSteps; ++i) {
            float x = -2 + i * h;
            float y = surface.getY(x);
            float l = (float) Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
            if ((l < r) && (l < l_min)) {
                l_min = l;
                x_min = x;
            }
        }
        if (l_min < r) {
            if (brick.surfaceCollisionCounter == 0)
                currentDessipation = defautDessipation;
            if (brick.surfaceCollisionCounter == dessipationChangeBorder)
                currentDessipation /= 2;
            Vector3f n = new Vector3f();
            Vector3f b = new Vector3f();
            // Tangent by central difference over 2h around the contact x. Crossing it with +z
            // gives (b.y, -b.x, 0); a flat curve gives b = (0.08, 0) and a normal of (0, -1).
            b.x = 2 * h;
            b.y = surface.getY(x_min + h) - surface.getY(x_min - h);
            b.z = 0;
            n.cross(b, new Vector3f(0, 0, 1));
            n.normalize();
            Vector3f v = new Vector3f(brick.getVelocity().x, brick.getVelocity().y, 0);
            // Reflection v - 2(n·v)n. The sign of n cancels, so the normal's orientation does not
            // matter.
            n.scale(-2 * n.dot(v));
            v.add(n);
            v.scale(currentDessipation);
            Vector3f correction = new Vector3f(v);
            // The push-out goes along the new velocity direction, not the normal, with a length
            // equal to the penetration r - l_min.
            correction.normalize();
            correction.scale(r - l_min);
            p.add(correction);

            Vector2f b1 = new Vector2f(b.x, b.y);
            // Uses the brick's velocity from before the bounce, since setVelocity runs later. The
            // tangential speed divided by the radius gives the rolling spin.
            float proj = b1.dot(brick.getVelocity()) / b1.length();
            float ang_vel = -proj / brick.getRadius();
            brick.setAngleVelocity(ang_vel);

            brick.setPosition(new Vector2f(p.x, p.y));
            brick.setVelocity(new Vector2f(v.x, v.y));
            // Negative multipliers stay untouched; zero and above count each surface hit.
            if (brick.scoreMultiplier > -1) {
                brick.scoreMultiplier++;
            }
            brick.surfaceCollisionCounter++;
            return true;
        }
        return false;
    }

    public boolean FinishPointCollision(Brick brick) {
        Vector2f p = brick.getPosition();
        // Strict comparisons, so a position exactly on a finish edge does not count.
        return (p.x < Surface.finishRight) && (p.x > Surface.finishLeft) && (p.y < Surface.finishTop) && (p.y > Surface.finishBotom);
	}

    public void setSurface(Surface s) {
        surface = s;
    }
}
