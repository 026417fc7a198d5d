/*
 * Stand-in for the Google Play Games leaderboard, which no registry here serves: it keeps the best
 * score submitted on this device, and its leaderboard intent carries that score and opens nothing.
 */
package com.google.android.gms.games;

import android.content.Intent;

public class LeaderboardsClient {

	private long best;

	public void submitScore(String leaderboardId, long score) {
		best = Math.max(best, score);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboard", leaderboardId).putExtra("score", best);
	}
}
