/*
 * Stand-in for Google Analytics v3 GoogleAnalytics (not served): keeps one tracker per tracking id,
 * each carrying its id in the "&tid" field. No network.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Map<String, EasyTracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized EasyTracker getTracker(String trackingId) {
        EasyTracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new EasyTracker();
            tracker.set("&tid", trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
