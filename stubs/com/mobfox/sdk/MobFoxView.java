/*
 * Stand-in for the MobFox ad SDK, which no package registry serves: only the members the game
 * calls. It fetches nothing: it shows a plain placeholder banner and reports it loaded. See
 * stubs/ in the README.
 */
package com.mobfox.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A 320x50 dp placeholder banner. Once attached to a window it tells its listener, on the UI
 * thread, that a banner has loaded.
 */
public class MobFoxView extends View {

	private BannerListener bannerListener;

	public MobFoxView(Context context, String publisherId, Mode mode, boolean includeLocation,
			boolean animation) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setBannerListener(BannerListener listener) {
		bannerListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (bannerListener != null)
					bannerListener.bannerLoadSucceeded();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
