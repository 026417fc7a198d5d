/*
 * Lets the game send numeric codes, analytics event names and screen names to its host.
 */
package com.bravivik.hillclimbtowing;

public interface GameCallback {

	public void sendMessage(int code);
	public void sendEvent(String eventName);
	public void trackScreen(String screenName);
}
