/*
 * Launcher screen that opens the rating dialog when a button is pressed and also counts app
 * launches, opening the same dialog by itself when the count reaches five. The count is stored in
 * the default shared preferences under "AppOpenCount".
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// createFromAsset throws if "Roboto-Light.ttf" is missing from assets, so that file must
		// ship with the app.
		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		Button btnFeedbackRating = findViewById(R.id.xbtnFeedbackRating);
		btnFeedbackRating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens the rating dialog directly
				
				 Intent rateDialog = new Intent(MainActivity.this, RateDialog.class); 
				 // RateDialog overwrites the app name and title with the application label, and
				 // the package with the running package name.
				 rateDialog.putExtra("packagename", "com.example.sufighazals");
				 rateDialog.putExtra("Appname", "Top 100 Sufi & Ghazals"); 
				 rateDialog.putExtra("FeedbackString", "Feedback & Rating"); 
				 startActivity(rateDialog);
			}
		});

		// This runs on every onCreate, so a configuration change that recreates the activity also
		// counts as an open.
		callRatingDialog(5);
	}

	/** Counts app opens and shows the rating dialog once the count reaches the given number. */
	public void callRatingDialog(int iNumberofTimesOpened) {
		int iCount;
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		try {
			iCount = mPrefs.getInt("AppOpenCount", 0);
			// Trace with threshold 5: stored values 0 to 3 become 1 to 4 and are saved; a stored 4
			// becomes 5, which is saved and opens the dialog; a stored 5 skips everything, so the
			// automatic dialog appears only once. A stored value above the threshold keeps rising
			// and never matches again.
			if (iNumberofTimesOpened != iCount) {
				iCount += 1;
				if (iNumberofTimesOpened == iCount) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("AppOpenCount", iNumberofTimesOpened);
					// commit writes synchronously, so the count is already saved before the dialog
					// activity starts.
					editor.commit();
					Intent rateDialog = new Intent(this, RateDialog.class);
					rateDialog.putExtra("packagename", "package name");
					rateDialog.putExtra("Appname", "App name");
					rateDialog.putExtra("FeedbackString", "Feedback & Rating");
					startActivity(rateDialog);
				} else {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("AppOpenCount", iCount);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
