/*
 * Stand-in for the RevMob ad SDK, which no registry serves: no network and no ad. The session
 * starts at once, a fullscreen ad is reported received on the main thread's next turn, and a
 * banner is a plain coloured view.
 */
package com.revmob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
		listener.onRevMobSessionIsStarted();
		return new RevMob();
	}

	public RevMobFullscreen createFullscreen(Activity activity, final RevMobAdsListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRevMobAdReceived();
			}
		});
		return new RevMobFullscreen(listener);
	}

	public View createBanner(Activity activity) {
		View banner = new View(activity);
		banner.setBackgroundColor(Color.DKGRAY);
		return banner;
	}
}
