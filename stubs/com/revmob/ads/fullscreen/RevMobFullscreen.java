/*
 * Stand-in for the RevMob ad SDK, which no registry serves: showing the ad shows nothing, and the
 * ad is reported dismissed on the main thread's next turn.
 */
package com.revmob.ads.fullscreen;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

	private final RevMobAdsListener listener;

	public RevMobFullscreen(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRevMobAdDismissed();
			}
		});
	}
}
