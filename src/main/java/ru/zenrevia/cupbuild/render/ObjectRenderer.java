/*
 * Base type for renderers that draw a game object passed in on each call.
 */
package ru.zenrevia.cupbuild.render;

import javax.microedition.khronos.opengles.GL10;

public abstract class ObjectRenderer {

    public abstract void draw(GL10 gl, ru.zenrevia.cupbuild.objects.Object object);

}
