/* Stand-in for Google Play services' GoogleAnalytics (not served by the registries here): it sends
 * nothing; it keeps one tracker for each tracking id. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	public static synchronized GoogleAnalytics getInstance(final Context pContext) {
		if(sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public synchronized Tracker newTracker(final String pTrackingId) {
		return mTrackers.computeIfAbsent(pTrackingId, id -> new Tracker());
	}
}
