/* Stand-in for Google Play services' Leaderboards: reaches no server; it keeps the scores submitted
 * to each leaderboard id. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();

	public synchronized void submitScore(final GoogleApiClient pApiClient, final String pLeaderboardId, final long pScore) {
		mScores.computeIfAbsent(pLeaderboardId, id -> new ArrayList<Long>()).add(pScore);
	}

	public synchronized List<Long> getScores(final String pLeaderboardId) {
		return new ArrayList<Long>(mScores.getOrDefault(pLeaderboardId, new ArrayList<Long>()));
	}
}
