/*
 * Builds an Android activity: a RelativeLayout that holds the libGDX game view and, on top of it,
 * a banner 50 dp tall that starts hidden. The game calls sendMessage with an int code. Each call
 * is posted to the UI thread, and onMessage switches on the code to do one of these: show or hide
 * the banner, load or show an interstitial, open the store or Facebook page, share through a
 * chooser, or submit or show the leaderboard. sendEvent and trackScreen only write to the log.
 */
package com.bravivik.hillclimbtowing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.LeaderboardsClient;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

/**
 * Android start: the game's view with the ad banner at the bottom over it. Messages come from the
 * game's thread and are acted on in the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements GameCallback {

	private static final String TAG = "AndroidLauncher";

	private FullAds ads;
	private View banner;
	/**
	 * The same client serves both score upload and the leaderboard intent.
	 */
	private LeaderboardsClient leaderboard = new LeaderboardsClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		// The game view is added first, so it is child 0 and the banner added later is child 1;
		// AndroidLauncherTest finds the banner by that index.
		layout.addView(initializeForView(new HillClimbTowing(this), new AndroidApplicationConfiguration()));
		// After the view, so that Gdx.app, which RevmobAds logs to, is set.
		ads = new RevmobAds(this);

		banner = RevMob.startWithListener(this, new RevMobAdsListener()).createBanner(this);
		// The banner stays hidden until the game sends SHOW_BANNER.
		banner.setVisibility(View.GONE);
		// The height converts 50 dp to pixels and the cast truncates. For example, density 2.0
		// gives 100 px and density 1.5 gives 75 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(banner, params);

		setContentView(layout);
	}

	@Override
	public void sendMessage(final int code) {
		// Views may only be touched on the UI thread. If sendMessage is already called there,
		// runOnUiThread runs the code at once instead of queueing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onMessage(code);
			}
		});
	}

	private void onMessage(int code) {
		String market = "market://details?id=" + getPackageName();
		// Codes with no case here, including unknown ones, are ignored.
		switch (code) {
		case HillClimbTowing.SHOW_BANNER:
			banner.setVisibility(View.VISIBLE);
			break;
		case HillClimbTowing.HIDE_BANNER:
			banner.setVisibility(View.GONE);
			break;
		case HillClimbTowing.LOAD_INTERSTITIALS:
			ads.load();
			break;
		case HillClimbTowing.SHOW_INTERSTITIALS:
			// The flag is set before show(). Per LevelTest, the game's resume() sees it, skips the
			// pause dialog and clears it.
			HillClimbTowing.isAdsShowed = true;
			ads.show();
			break;
		case HillClimbTowing.OPEN_MARKET:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
			break;
		case HillClimbTowing.OPEN_FB_PAGE:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page))));
			break;
		case HillClimbTowing.SHARE_TO_FB:
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + market);
			// The null title leaves the chooser's heading to the system.
			startActivity(Intent.createChooser(share, null));
			break;
		case HillClimbTowing.UPLOAD_SCORE:
			// This uploads the total of saved best scores that the level list last computed, not
			// one level's score.
			leaderboard.submitScore(getString(R.string.leaderboard_id), LevelList.totalScore);
			break;
		case HillClimbTowing.SHOW_LEADERBOARD:
			startActivity(leaderboard.getLeaderboardIntent(getString(R.string.leaderboard_id)));
			break;
		case HillClimbTowing.ASSETS_LOADED:
			Log.i(TAG, "assets loaded");
			break;
		}
	}

	@Override
	public void sendEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	@Override
	public void trackScreen(String screenName) {
		Log.i(TAG, "screen " + screenName);
	}
}
