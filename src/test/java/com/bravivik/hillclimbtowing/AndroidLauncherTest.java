/*
 * Runs the real launcher under Robolectric, with a shadow that makes AndroidGraphics' GL check
 * pass so onCreate can build the game view. Each test sends codes through sendMessage, drains the
 * main looper, and then checks one outcome: the banner's visibility, the intent started, the lines
 * logged under a tag, or the score carried by the leaderboard intent.
 */
package com.bravivik.hillclimbtowing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** The Android start under Robolectric; nothing draws there, so the launcher's own work is tested. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/** Stands in for the phone's GPU check, which has no native EGL here. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		/**
		 * Returning true lets initializeForView accept the device, so onCreate gets past the game
		 * view to the ads and banner.
		 */
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	private AndroidLauncher launcher;

	@Before
	public void start() {
		// Log output goes to standard output, so a failing run shows what the launcher and ads
		// logged.
		ShadowLog.stream = System.out;
		// setup() runs the activity through create, start and resume, so onCreate has built the
		// layout before each test.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	private Intent send(int code) {
		launcher.sendMessage(code);
		// Draining the main looper ensures that anything the message posted has run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// The result is the next started activity's intent, or null for codes that start none,
		// such as the banner codes.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void startsTheGame() {
		assertTrue(launcher.getApplicationListener() instanceof HillClimbTowing);
	}

	@Test
	public void bannerShowsAndHides() {
		// Child 0 of the content view is the launcher's RelativeLayout; its child 1 is the banner
		// added second in onCreate.
		View banner = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		banner = ((ViewGroup) banner).getChildAt(1);
		assertEquals(View.GONE, banner.getVisibility());
		send(HillClimbTowing.SHOW_BANNER);
		assertEquals(View.VISIBLE, banner.getVisibility());
		send(HillClimbTowing.HIDE_BANNER);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialIsLoadedShownAndRequestedAgain() {
		// isAdsShowed is static and outlives a test, so it is reset before its change is checked.
		HillClimbTowing.isAdsShowed = false;
		send(HillClimbTowing.LOAD_INTERSTITIALS);
		send(HillClimbTowing.SHOW_INTERSTITIALS);
		assertTrue(HillClimbTowing.isAdsShowed);
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RevmobAds")) log.append(item.msg).append(';');
		// The expected order shows that showing an ad is followed by a new load, so the next
		// interstitial is ready.
		assertEquals("onRevMobSessionIsStarted;load;onRevMobAdReceived;show;load;onRevMobAdReceived;", log.toString());
	}

	@Test
	public void storePageAndShareIntents() {
		// Under Robolectric the package name is the application id, so the store URI is fixed.
		String market = "market://details?id=com.bravivik.hillclimbtowing";
		assertEquals(market, send(HillClimbTowing.OPEN_MARKET).getDataString());
		assertEquals(launcher.getString(R.string.facebook_page), send(HillClimbTowing.OPEN_FB_PAGE).getDataString());
		Intent chooser = send(HillClimbTowing.SHARE_TO_FB);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT; its text must end with the store
		// link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(market));
	}

	@Test
	public void loadingEventsAndScreensGoToTheLog() {
		send(HillClimbTowing.ASSETS_LOADED);
		launcher.sendEvent("level_1_completed");
		launcher.trackScreen("intro");
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidLauncher")) log.append(item.msg).append(';');
		assertEquals("assets loaded;event level_1_completed;screen intro;", log.toString());
	}

	@Test
	public void leaderboardKeepsTheBestUploadedScore() {
		LevelList.totalScore = 900;
		send(HillClimbTowing.UPLOAD_SCORE);
		LevelList.totalScore = 300;
		send(HillClimbTowing.UPLOAD_SCORE);
		// Uploading 900 and then 300 must leave 900, which the leaderboard intent carries as the
		// long extra "score".
		assertEquals(900, send(HillClimbTowing.SHOW_LEADERBOARD).getLongExtra("score", 0));
	}
}
