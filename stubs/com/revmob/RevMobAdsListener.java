/*
 * Stand-in for the RevMob ad SDK, which no registry serves: the listener that the SDK calls back,
 * every method overridable and empty.
 */
package com.revmob;

public class RevMobAdsListener {

	public void onRevMobSessionIsStarted() {
	}

	public void onRevMobAdReceived() {
	}

	public void onRevMobAdNotReceived(String message) {
	}

	public void onRevMobAdDismissed() {
	}
}
