/**
 * Bitmaps decode for real, so a resource that is no picture fails the start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package ru.zenrevia.cupbuild;

import org.robolectric.annotation.GraphicsMode;
