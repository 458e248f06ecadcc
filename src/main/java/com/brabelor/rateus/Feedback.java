/*
 * Collects three star ratings, a priority and free-text comments, then puts them into an email for
 * a mail app to send. Rating-bar and radio-button listeners keep string fields up to date as the
 * user changes them, and the submit handler reads those fields when it is clicked. After the mail
 * activity returns, a dialog offers to quit the whole app or to close only this screen. The title
 * and the app name shown are always the application label.
 */
package com.brabelor.rateus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

public class Feedback extends AppCompatActivity implements View.OnClickListener {

	public static Typeface typeface;
	/**
	 * Each rating starts as "0", so a bar the user never touches is reported as 0 stars. Priority
	 * stays "Low" until another radio button is checked, and strEmailId is the only recipient.
	 */
	String strRatedValueDesign = "0", strRatedValueContent = "0",
			strRatedValueTechnical = "0",
			strPriority = "Low",
			strEmailId = "feedback@mail.example",
			strAppName = "", strTitle = "";
	RatingBar ratingBarDesign, ratingBarContent, ratingBarTechnical;
	TextView txtvwSubtitleDesign, txtvwSubtitleContent, txtvwSubtitleTechnical,
			txtvwDesign, txtvwContent, txtvwTechnical, txtvwTitle;
	EditText edtxtComments;
	Button btnSubmit;
	RadioButton radiobtnHigh, radiobtnMedium, radiobtnLow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strAppName = extras.getString("Appname");
			strTitle = extras.getString("FeedbackString");
		}
		// The application label replaces both values read from the extras, so the subject and the
		// title always show the label.
		strAppName = strTitle = getString(getApplicationInfo().labelRes);
		setupActionBar();
		setUpViews();
	}

	private void setUpViews() {
		ratingBarDesign = findViewById(R.id.xratingBarDesign);
		ratingBarContent = findViewById(R.id.xratingBarContent);
		ratingBarTechnical = findViewById(R.id.xratingBarTechnical);

		txtvwSubtitleDesign = findViewById(R.id.xtxtvwSubtitleDesign);
		txtvwSubtitleContent = findViewById(R.id.xtxtvwSubtitleContent);
		txtvwSubtitleTechnical = findViewById(R.id.xtxtvwSubtitleTechnical);

		txtvwDesign = findViewById(R.id.xtxtvwDesign);
		txtvwContent = findViewById(R.id.xtxtvwContent);
		txtvwTechnical = findViewById(R.id.xtxtvwTechnical);

		txtvwTitle = findViewById(R.id.xtxtvwTitle);
		// This relies on onCreate having set strTitle before setUpViews runs.
		txtvwTitle.setText(strTitle);

		edtxtComments = findViewById(R.id.xedtxtComments);

		btnSubmit = findViewById(R.id.xbtnSubmit);

		// The rating listeners must be attached before the user can change the bars, because the
		// submit handler only reads the string fields and never queries the bars.
		setUpRatingListeners();

		radiobtnHigh = findViewById(R.id.xradiobtnHigh);
		radiobtnMedium = findViewById(R.id.xradiobtnMedium);
		radiobtnLow = findViewById(R.id.xradiobtnLow);
		// All three buttons go through this activity's onClick to onRadioButtonClicked, which
		// unchecks the other two by hand to keep only one selected.
		radiobtnHigh.setOnClickListener(this);
		radiobtnMedium.setOnClickListener(this);
		radiobtnLow.setOnClickListener(this);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.getInstance(Feedback.this).TrackEvent(
						"Feedback", "Submit button clicked", "Feedback", null);
				// The ratings are String.valueOf(float) values. For example, Design 4, Content 3.5
				// and Technical 5 with priority High give "1. Design : 4.0 Stars", "2. Content :
				// 3.5 Stars", "3. Technical : 5.0 Stars" and "Priority : High", followed by the
				// comment text.
				String strFeedback = "Share your experience \n 1. Design : "
						+ strRatedValueDesign + " Stars \n 2. Content : "
						+ strRatedValueContent + " Stars \n 3. Technical : "
						+ strRatedValueTechnical + " Stars\n \n" + "Priority : "
						+ strPriority + "\n \nComments : "
						+ edtxtComments.getText().toString();
				Intent emailIntent;

				try {
					emailIntent = new Intent(Intent.ACTION_SENDTO);

					String[] strEmails = { strEmailId };

					// ACTION_SENDTO with a bare "mailto:" URI resolves only to email apps. The
					// recipient goes in EXTRA_EMAIL as a one-element array.
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_EMAIL, strEmails);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android : "
							+ strAppName + " Feedback");
					emailIntent.putExtra(Intent.EXTRA_TEXT, strFeedback);
					// If no email app resolves, nothing starts, no result comes back, and the exit
					// dialog never appears.
					if (emailIntent.resolveActivity(getPackageManager()) != null) {
						// Request code 100 is the value onActivityResult checks before it shows
						// the exit dialog.
						startActivityForResult(emailIntent, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	void setupActionBar() {
		Toolbar myToolbar = findViewById(R.id.xtoolbar);
		setSupportActionBar(myToolbar);
		ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so a cancelled email also opens the exit dialog.
		if (requestCode == 100) {
			showExitDialog();
		}
	}

	public void showExitDialog() {
		try {
			// The wrapper gives the dialog the device default theme, whatever theme this activity
			// uses.
			ContextThemeWrapper cw = new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault);
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(cw);
			myBuilder.setTitle("Thank You For Sharing Your Feedback.");
			myBuilder.setMessage("Do you want to exit now?")
					.setPositiveButton("Yes. Exit",
							new DialogInterface.OnClickListener() {
								@Override
								@SuppressLint("NewApi")
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// finishAffinity closes this activity and the ones below it in
									// the task that share its affinity, and System.exit then ends
									// the process.
									finishAffinity();
									System.exit(0);
								}
							})
					.setNegativeButton("No. Continue",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
									// "No" closes only this feedback screen and leaves the rest of
									// the app running.
									finish();
								}
							});
			myBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// This is the Up arrow enabled in setupActionBar; it closes the screen without sending
		// anything.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onRadioButtonClicked(View view) {
		// The state is read after the click has toggled it. A click that leaves the button
		// unchecked changes neither the other buttons nor the priority.
		boolean checked = ((RadioButton) view).isChecked();

		if (view.getId() == R.id.xradiobtnHigh) {
			if (checked) {
				radiobtnLow.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPriority = "High";
			}
		} else if (view.getId() == R.id.xradiobtnMedium) {
			if (checked) {
				radiobtnLow.setChecked(false);
				radiobtnHigh.setChecked(false);
				strPriority = "Medium";
			}
		} else if (view.getId() == R.id.xradiobtnLow) {
			if (checked) {
				radiobtnHigh.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPriority = "Low";
			}
		}
	}

	private void setUpRatingListeners() {
		ratingBarDesign
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// getRating returns a float, so a half-star bar stores "3.5" and a
						// whole-star bar stores "4.0".
						strRatedValueDesign = String.valueOf(ratingBar
								.getRating());
					}
				});

		ratingBarContent
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						strRatedValueContent = String.valueOf(ratingBar
								.getRating());
					}
				});

		ratingBarTechnical
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						strRatedValueTechnical = String.valueOf(ratingBar
								.getRating());

					}
				});
	}

	@Override
	public void onClick(View view) {
		onRadioButtonClicked(view);
	}
}
