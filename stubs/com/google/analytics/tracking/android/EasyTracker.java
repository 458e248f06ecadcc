/*
 * Stand-in for Google Analytics v3 EasyTracker (not served). It sends nothing over the network: each
 * hit map sent is merged with the fields set on the tracker and kept, in order, in `sent`, where a
 * run can read it. activityStart/activityStop keep the list of started activities.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;
    private final Map<String, String> fields = new HashMap<>();
    public final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Activity> startedActivities = new ArrayList<>();

    EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        sent.add(hit);
    }

    public void activityStart(Activity activity) {
        startedActivities.add(activity);
    }

    public void activityStop(Activity activity) {
        startedActivities.remove(activity);
    }
}
