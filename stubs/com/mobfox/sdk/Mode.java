/*
 * Stand-in for the MobFox ad SDK, which no package registry serves: only the members the game
 * calls. See stubs/ in the README.
 */
package com.mobfox.sdk;

/**
 * Which ads a MobFoxView asks for.
 */
public enum Mode {
	LIVE
}
