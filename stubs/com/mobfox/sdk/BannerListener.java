/*
 * Stand-in for the MobFox ad SDK, which no package registry serves: only the members the game
 * calls. See stubs/ in the README.
 */
package com.mobfox.sdk;

/**
 * Told by MobFoxView how a banner request ended.
 */
public interface BannerListener {

	void adClicked();

	void bannerLoadFailed(RequestException e);

	void bannerLoadSucceeded();

	void noAdFound();
}
