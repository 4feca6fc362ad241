/*
 * Advances every physics-enabled object in the scene graph by one time step: gravity changes
 * velocity, then the new velocity moves the position. For bricks it also integrates the spin
 * angle, reports finish and surface hits to the LogicEngine, and switches slow bricks to Idle or
 * Pushable. initialize has to run before update.
 */
package ru.zenrevia.cupbuild.physics;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;
import ru.zenrevia.cupbuild.SceneGraph;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Object;
import ru.zenrevia.cupbuild.objects.Object.ObjectState;
import ru.zenrevia.cupbuild.objects.Object.ObjectType;
import ru.zenrevia.cupbuild.objects.Surface;

public class PhysicsEngine {

    private LogicEngine logicParent;
    private SceneGraph sceneGraph;

    /**
     * Speed below which a brick counts as resting.
     */
    private float velEps = 0.075f;
    /**
     * Slow frames a scoring brick must accumulate before it becomes Idle.
     */
    private int idleConst = 10;

    private final Vector2f gravity = new Vector2f(0, -1);

    private CollisionDetector collisionDetector = new CollisionDetector();

    public void update(float dt) {
        for (int i = 0; i < sceneGraph.size(); ++i) {
            Object obj = sceneGraph.getObject(i);
            if (obj.applyPhysics()) {
                Vector2f v = obj.getVelocity();
                Vector2f p = obj.getPosition();

                Vector2f dv = new Vector2f(gravity);
                dv.scale(dt);
                // Velocity is updated before the position step, so the position moves with the new
                // velocity. From rest with dt = 0.1, v becomes (0, -0.1) and y drops by 0.01.
                v.add(dv);

                Vector2f dp = new Vector2f(v);
                dp.scale(dt);
                p.add(dp);

                obj.setVelocity(v);
                obj.setPosition(p);

                if (obj.getType() == ObjectType.Brick) {
                    float ang = ((Brick) obj).getRotateAngle();
                    float ang_vel = ((Brick) obj).getAngleVelocity();
                    ang += ang_vel * dt;
                    ((Brick) obj).setRoateAngle(ang);
                    // The finish test comes before the surface response, so it sees the
                    // gravity-stepped position and not the pushed-out one.
                    if (collisionDetector.FinishPointCollision((Brick) obj)) {
                        logicParent.notifyFinishPointReached(obj);
                    }
                    if (collisionDetector.surfaceAndBrickCollision((Brick) obj)) {
                        logicParent.notifyBrickAndSurfaceCollision((Brick) obj);
                    }
                    // Runs after the collision response, so the speed tested is the bounced and
                    // damped one.
                    if ((obj.getVelocity().length() < velEps) && (obj.getState() != ObjectState.Idle)) {
                        // idleCounter is not cleared when the brick speeds up again. Starting at
                        // 0, a scoring brick goes Idle on the twelfth slow frame, once the counter
                        // has reached 11.
                        if ((((Brick) obj).idleCounter > idleConst) && (((Brick) obj).scoreMultiplier > 0)) {
                            obj.setState(ObjectState.Idle);
                            ((Brick) obj).idleCounter = 0;
                        }
                        else {
                            if (((Brick) obj).scoreMultiplier > 0) {
                                ((Brick) obj).idleCounter++;
                            }
                            else {
                                // Bricks with no positive multiplier go straight to Pushable when
                                // slow.
                                obj.setState(ObjectState.Pushable);
                            }
                        }
                    }
                }
            }
        }
    }

    public void initialize(LogicEngine e, SceneGraph g, Surface s) {
        logicParent = e;
        sceneGraph = g;
        collisionDetector.setSurface(s);
    }
}
