/*
 * Drives the rate-us screens under Robolectric. The Feedback form's ratings, priority radio
 * buttons and comment become a mail intent, and a smiley tap in RateDialog sends a tracker event
 * and opens Feedback. MainActivity opens RateDialog on its fifth launch, and AnalyticsHelper
 * forwards screen and start/stop events to the tracker. Tracker hits are read back from the
 * tracker instance's sent list, newest last, so each check reads the hit made by the action just
 * before it.
 */
package com.brabelor.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    /**
     * Returns the most recent hit; if nothing has been sent yet, size minus one is -1 and get
     * throws.
     */
    private static Map<String, String> lastHit() {
        List<Map<String, String>> sent = EasyTracker.getInstance(RuntimeEnvironment.getApplication()).sent;
        return sent.get(sent.size() - 1);
    }

    /**
     * Clicks Submit and returns the intent Feedback started for a result; the shadow hands each
     * started intent out once, so a second call sees the next one.
     */
    private static Intent submit(Feedback feedback) {
        feedback.findViewById(R.id.xbtnSubmit).performClick();
        return shadowOf(feedback).getNextStartedActivityForResult().intent;
    }

    @Test
    public void feedbackRatingsPriorityAndCommentGoToMailAppThenExitDialog() {
        // Gives the package manager an activity that answers SENDTO with a mailto URI, so the mail
        // intent has a handler during the test.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((RatingBar) feedback.findViewById(R.id.xratingBarDesign)).setRating(4f);
        ((RatingBar) feedback.findViewById(R.id.xratingBarContent)).setRating(3.5f);
        ((RatingBar) feedback.findViewById(R.id.xratingBarTechnical)).setRating(5f);
        RadioButton high = feedback.findViewById(R.id.xradiobtnHigh);
        RadioButton low = feedback.findViewById(R.id.xradiobtnLow);
        // Low starts checked, so clicking High also shows that switching clears the default.
        assertTrue(low.isChecked());
        high.performClick();
        assertTrue(high.isChecked());
        assertFalse(low.isChecked());
        ((EditText) feedback.findViewById(R.id.xedtxtComments)).setText("Nice songs");
        Intent mail = submit(feedback);

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // Stars print as floats taken from the bars, so 4f becomes 4.0 and 3.5f stays 3.5; the
        // Priority line names the checked button.
        assertEquals("Share your experience \n 1. Design : 4.0 Stars \n 2. Content : 3.5 Stars \n"
                + " 3. Technical : 5.0 Stars\n \nPriority : High\n \nComments : Nice songs",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The subject embeds the app label resolved from its resource id, so the expected text is
        // built the same way.
        String label = feedback.getString(feedback.getApplicationInfo().labelRes);
        assertEquals("Android : " + label + " Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Submit button clicked", lastHit().get("&ea"));

        // Coming back from the mail app with RESULT_CANCELED still brings up the exit dialog; the
        // looper is idled after the click so queued work runs before finishing is checked.
        shadowOf(feedback).receiveResult(mail, Activity.RESULT_CANCELED, null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());

        // a second run, bars untouched: 0 stars and the default priority
        Feedback second = Robolectric.buildActivity(Feedback.class).setup().get();
        // Untouched bars print 0 rather than 0.0, Low is the default priority, and the comment
        // after its label is empty.
        assertEquals("Share your experience \n 1. Design : 0 Stars \n 2. Content : 0 Stars \n"
                + " 3. Technical : 0 Stars\n \nPriority : Low\n \nComments : ",
                submit(second).getStringExtra(Intent.EXTRA_TEXT));
        // The home (up) menu item finishes the form.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
    }

    @Test
    public void priorityButtonsKeepOneChecked() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        RadioButton[] buttons = {feedback.findViewById(R.id.xradiobtnHigh),
                feedback.findViewById(R.id.xradiobtnMedium), feedback.findViewById(R.id.xradiobtnLow)};
        // After each click exactly the clicked button is checked, with every button tried in turn.
        for (RadioButton clicked : buttons) {
            clicked.performClick();
            for (RadioButton b : buttons) {
                assertEquals(b == clicked, b.isChecked());
            }
        }
    }

    @Test
    public void smileyTapSendsItsEventOpensFeedbackAndCloses() {
        int[] smileys = {R.id.xlinlayPoor, R.id.xlinlayMedium, R.id.xlinlayGood};
        String[] labels = {"Poor", "Average", "Good"};
        for (int i = 0; i < smileys.length; i++) {
            // A fresh RateDialog is built for each smiley, since each tap finishes the activity.
            RateDialog dialog = Robolectric.buildActivity(RateDialog.class).setup().get();
            dialog.findViewById(smileys[i]).performClick();
            Map<String, String> hit = lastHit();
            assertEquals("event", hit.get("&t"));
            assertEquals("Rate us dialog", hit.get("&ec"));
            assertEquals("Smiley clicked", hit.get("&ea"));
            // The labels follow the smiley order, with the middle smiley reported as Average.
            assertEquals(labels[i], hit.get("&el"));
            assertEquals(Feedback.class.getName(),
                    shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
            assertTrue(dialog.isFinishing());
        }
    }

    @Test
    public void exampleScreenOpensRateDialogOnFifthOpenOnlyAndOnButton() {
        // Six launches of new MainActivity instances; the launch count outlives each activity, so
        // only the fifth opens RateDialog by itself, and the sixth checks that the button opens it
        // anyway.
        for (int open = 1; open <= 6; open++) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            if (open == 5) {
                assertEquals(RateDialog.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull("open " + open, started);
            }
            if (open == 6) {
                c.get().findViewById(R.id.xbtnFeedbackRating).performClick();
                assertEquals(RateDialog.class.getName(),
                        shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            }
            // Each activity runs through pause, stop and destroy before the next launch is
            // counted.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void screensAndStartStopReachTracker() {
        Activity activity = Robolectric.buildActivity(RateDialog.class).setup().get();
        AnalyticsHelper helper = AnalyticsHelper.getInstance(activity);
        // onStart with a tracking id and a screen name sends one hit that carries both the label
        // Splash Screen Viewed and the action Splash Screen Started, and it registers the activity
        // with the tracker.
        helper.onStart("UA-TEST-1", "Splash");
        assertEquals("Splash Screen Viewed", lastHit().get("&el"));
        assertEquals("Splash Screen Started", lastHit().get("&ea"));
        assertTrue(EasyTracker.getInstance(activity).startedActivities.contains(activity));
        // TrackScreenStarted sends an appview hit whose screen name is the given name followed by
        // Screen Started.
        helper.TrackScreenStarted("Feedback");
        assertEquals("appview", lastHit().get("&t"));
        assertEquals("Feedback Screen Started", lastHit().get("&cd"));
        // onStop sends the Closed label and removes the activity from the tracker's started set.
        helper.onStop("Splash");
        assertEquals("Splash Screen Closed", lastHit().get("&el"));
        assertFalse(EasyTracker.getInstance(activity).startedActivities.contains(activity));
    }
}
