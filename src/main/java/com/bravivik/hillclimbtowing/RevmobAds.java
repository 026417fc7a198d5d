/*
 * Wraps a RevMob session as a FullAds ad source that keeps at most one fullscreen ad request at a
 * time. load() starts a request, and the listener marks it ready or clears it on failure. show()
 * displays a ready ad and drops it, and dismissal calls load() again so the next ad is fetched.
 */
package com.bravivik.hillclimbtowing;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevmobAds extends FullAds {

	private static final String TAG = "RevmobAds";
	private RevMob revmob;
	private RevMobFullscreen fullscreen;

	public RevmobAds(Activity activity) {
		super(activity);
		// Field initializers run before this body, so listener is already set when passed here.
		revmob = RevMob.startWithListener(activity, listener);
	}

	/**
	 * Set only by the received callback; show() refuses to display until it is true.
	 */
	private boolean adIsLoaded = false;
	private RevMobAdsListener listener = new RevMobAdsListener() {
		@Override
		public void onRevMobSessionIsStarted() {
			Gdx.app.log(TAG, "onRevMobSessionIsStarted");
		}
		@Override
		public void onRevMobAdReceived() {
			Gdx.app.log(TAG, "onRevMobAdReceived");
			adIsLoaded = true;
		}
		@Override
		public void onRevMobAdNotReceived(String message) {
			Gdx.app.log(TAG, "onRevMobAdNotReceived ,="+message);
			// Clearing the request lets the next load() create a fresh one.
			fullscreen = null;
		}
		
		@Override
		public void onRevMobAdDismissed() {
			super.onRevMobAdDismissed();
			load();
		}
	};

	@Override
	public void load() {
		// The null check stops a second request while one is pending or ready.
		if(fullscreen == null){
			fullscreen = revmob.createFullscreen(activity, listener);
			adIsLoaded = false;
			Gdx.app.log(TAG, "load");
		}
	}
	
	@Override
	public void show(){
		Gdx.app.log(TAG, "show");
		if(adIsLoaded){
			fullscreen.show();	
			// Dropping the shown ad lets load() create the next request.
			fullscreen = null;
			adIsLoaded = false;
		}else{
			Gdx.app.log(TAG, "not yet loaded");
		}
	}
}
