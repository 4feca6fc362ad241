/*
 * Stand-in for the MobFox ad SDK, which no package registry serves: only the members the game
 * calls. See stubs/ in the README.
 */
package com.mobfox.sdk;

/**
 * Why a banner request failed.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;
}
