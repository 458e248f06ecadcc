/*
 * Shows three smiley choices. Picking any of them logs an analytics event named after that choice,
 * then opens Feedback and closes this screen. The choice only changes the event label; every path
 * leads to the same Feedback screen, with the application label as both the app name and the
 * title.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateDialog extends Activity implements View.OnClickListener {
	String strPackageName, strAppName, strTitle;
	TextView txvwTitle, txtvwPoor, txtvwMedium, txtvwGood, txvwRateus;
	AnimationDrawable frameAnimation;
	LinearLayout linlayPoor, linlayMedium, linlayGood;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_us_dialog);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strPackageName = extras.getString("packagename");
			strAppName = extras.getString("Appname");
			strTitle = extras.getString("FeedbackString");
		}
		// The application label replaces the name and title from the extras, and the running
		// package name replaces "packagename", whatever the caller sent.
		strAppName = strTitle = getString(getApplicationInfo().labelRes);
		strPackageName = getApplicationContext().getPackageName();
		setUpViews();
	}

	private void setUpViews() {
		txvwTitle = findViewById(R.id.xtxvwTitle);

		txtvwPoor = findViewById(R.id.xtxtvwPoor);
		txtvwMedium = findViewById(R.id.xtxtvwMedium);
		txtvwGood = findViewById(R.id.xtxtvwGood);
		txvwRateus = findViewById(R.id.xtxvwRateus);

		linlayPoor = findViewById(R.id.xlinlayPoor);
		linlayMedium = findViewById(R.id.xlinlayMedium);
		linlayGood = findViewById(R.id.xlinlayGood);

		linlayPoor.setOnClickListener(this);
		linlayMedium.setOnClickListener(this);
		linlayGood.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the stored layouts; a click from any other view does
		// nothing.
		if (v == linlayPoor) {
			// getInstance(this) binds the shared analytics helper to this activity before the
			// event is sent.
			AnalyticsHelper.getInstance(this).TrackEvent("Rate us dialog",
					"Smiley clicked", "Poor", null);
			startFeedbackActivity();
		} else if (v == linlayMedium) {
			AnalyticsHelper.getInstance(this).TrackEvent("Rate us dialog",
					"Smiley clicked", "Average", null);
			startFeedbackActivity();
		} else if (v == linlayGood) {
			AnalyticsHelper.getInstance(this).TrackEvent("Rate us dialog",
					"Smiley clicked", "Good", null);
			startFeedbackActivity();
		}
	}

	private void startFeedbackActivity() {
		Intent feedBackActivity = new Intent(RateDialog.this, Feedback.class);
		feedBackActivity.putExtra("Appname", strAppName);
		feedBackActivity.putExtra("FeedbackString", strTitle);
		startActivity(feedBackActivity);
		// Finishing after the start removes this dialog from the back stack, so Back from Feedback
		// returns to the screen that opened the dialog.
		finish();
	}
}
