package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: an 800x480 window driven by keyboard and mouse, as the web mode expects. A desktop
 * has no ads, store or leaderboard, so the callback only writes to the log.
 */
public class DesktopLauncher {

	private static final String TAG = "DesktopLauncher";

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tow Truck Hills");
		config.setWindowedMode(800, 480);
		HillClimbTowing.webMode = true;
		new Lwjgl3Application(new HillClimbTowing(new GameCallback() {
			@Override
			public void sendMessage(int code) {
				Gdx.app.log(TAG, "message " + code);
			}

			@Override
			public void sendEvent(String eventName) {
				Gdx.app.log(TAG, "event " + eventName);
			}

			@Override
			public void trackScreen(String screenName) {
				Gdx.app.log(TAG, "screen " + screenName);
			}
		}), config);
	}
}
