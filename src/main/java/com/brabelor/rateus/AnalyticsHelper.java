/*
 * Sends Google Analytics event and app-view hits through EasyTracker, using one shared instance
 * whose activity and context are replaced on every getInstance call. onStart and onStop attach and
 * detach the current activity from EasyTracker's activity tracking and log a matching started or
 * stopped event. TrackEvent and the TrackScreen methods send single hits. onStart, onStop and
 * TrackEvent read the static instance rather than this, so getInstance must have run first.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsHelper {

	static AnalyticsHelper analyticsHelper = null;
	Context context;
	String strGoogle_Analytics_ID;
	Activity activity;

	public static AnalyticsHelper getInstance(Activity context) {
		// An existing instance is rebound to the caller, so later hits use the newest activity and
		// not one that may already be finished.
		if (analyticsHelper != null) {
			analyticsHelper.activity = context;
			analyticsHelper.context = context;
			return analyticsHelper;
		}
		analyticsHelper = new AnalyticsHelper(context);
		return analyticsHelper;
	}

	private AnalyticsHelper(Activity context) {
		this.context = context;
		activity = context;
	}

	public void TrackEvent(String category, String action, String label,
			Long value) {
		// The guard and the context both come from the static instance, so the event goes out with
		// whichever activity last called getInstance.
		if (analyticsHelper != null) {
			EasyTracker easyTracker = EasyTracker
					.getInstance(analyticsHelper.context);
			easyTracker.send(MapBuilder.createEvent(category, action, label,
					value).build()
			);
		}
	}

	public void TrackScreenStarted(String screenName) {
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		// "&cd" sets the screen name that the following app-view hit reports; for example
		// "Feedback" is sent as "Feedback Screen Started".
		easyTracker.set("&cd", screenName + " Screen Started");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void TrackScreenStopped(String screenName) {
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		easyTracker.set("&cd", screenName + " Screen Stopped");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void onStart(String strGoogle_Analytics_ID, String screenName) {
		analyticsHelper.strGoogle_Analytics_ID = strGoogle_Analytics_ID;
		EasyTracker.getInstance(analyticsHelper.context).activityStart(
				analyticsHelper.activity);
		GoogleAnalytics googleAnalytics = GoogleAnalytics
				.getInstance(analyticsHelper.context);
		// The tracking id is kept in the field of the shared instance, and the tracker for that id
		// is requested before the started event is sent.
		googleAnalytics.getTracker(strGoogle_Analytics_ID);
		TrackEvent(screenName, screenName + " Screen Started", screenName
				+ " Screen Viewed", null);
	}

	public void onStop(String screenName) {
		TrackEvent(screenName, screenName + " Screen Stopped", screenName
				+ " Screen Closed", null);
		// The stopped event is sent first and activityStop runs after it, while the activity is
		// still attached to EasyTracker.
		EasyTracker.getInstance(analyticsHelper.context).activityStop(
				analyticsHelper.activity);
	}
}
