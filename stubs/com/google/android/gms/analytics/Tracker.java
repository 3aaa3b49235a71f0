/* Stand-in for Google Play services' analytics Tracker: keeps the hits sent to it, each with the screen name set then. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
	private String mScreenName;

	public void setScreenName(final String pScreenName) {
		mScreenName = pScreenName;
	}

	public synchronized void send(final Map<String, String> pParams) {
		final Map<String, String> hit = new HashMap<String, String>(pParams);
		hit.put("&cd", mScreenName);
		mHits.add(hit);
	}

	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(mHits);
	}
}
