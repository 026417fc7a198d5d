/*
 * Base for full-screen ads tied to an Activity; subclasses implement load and show, and isLoaded
 * returns false unless overridden.
 */
package com.bravivik.hillclimbtowing;

import android.app.Activity;

public abstract class FullAds {

	protected Activity activity;
	
	public FullAds(Activity act){
		activity = act;
	}
	
	public abstract void load();
	
	public abstract void show();
	
	public boolean isLoaded(){
		return false;
	}
}
