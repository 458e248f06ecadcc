/*
 * Shows the About Us screen: HTML-formatted text from a string resource, two logos that open web
 * links from string resources, and a rate-us text that starts the RateDialog activity. The host is
 * cast to MainActivity in onAttach, and onCreate builds the AppUtils helper from it, so the
 * fragment works only inside that activity. onStart and onStop report the screen to
 * AnalyticsHelper, and onResume hides the registration banner once a preference flag is set.
 * showRedirectDialog adds a confirmation step and a network check before opening a URL.
 */
package com.syvinor.marathinatak.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.MainActivity;
import com.brabelor.rateus.AnalyticsHelper;
import com.brabelor.rateus.RateDialog;

import unnamed.AppConstants;
import unnamed.AppUtils;

public class AboutUsFragment extends Fragment {

    public static final String TAG = "AboutUsFragment";

    private TextView aboutText;
    private ImageView brandLogo, clientLogo, registrationBanner;
    MainActivity activity;
    SharedPreferences preferences;
    private AppUtils connectionHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than MainActivity throws ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Relies on onAttach having set activity, which the fragment lifecycle runs before
        // onCreate.
        connectionHelper = new AppUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.aboutus_screen, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        aboutText = view.findViewById(R.id.xtxtAboutText);
        // Html.fromHtml turns the markup in the resource into styled text, so tags in
        // about_us_content render instead of showing as text.
        aboutText.setText(Html.fromHtml(getString(R.string.about_us_content)));
        brandLogo = view.findViewById(R.id.ximgvwBrandLogo);
        brandLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String link = getResources().getString(R.string.web_link_brabelor);
                // An empty link in resources turns the logo click into a no-op instead of
                // launching an ACTION_VIEW intent with an empty URI.
                if (link != null && !link.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
            }
        });
        clientLogo = view.findViewById(R.id.ximgvwClientLogo);
        clientLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String link = getResources().getString(R.string.web_link_client);
                if (link != null && !link.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
            }
        });

        TextView rateusTxt = view.findViewById(R.id.xtxtvwRateus);
        rateusTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, RateDialog.class));
            }
        });
    }

    protected void showRedirectDialog(final String url) {
        // Wrapping the activity in the device-default theme gives the dialog that look whatever
        // the app theme is.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault);
        AlertDialog redirectDialog = new AlertDialog.Builder(themeWrapper).create();

        String shortUrl = url.replace("http://www.", "");
        int index = shortUrl.indexOf(".com");
        String message = "Redirecting to " + (index < 0 ? shortUrl : shortUrl.substring(0, index + 4)) + ". Do you want to continue?";
        redirectDialog.setMessage(message);
        redirectDialog.setTitle(AppConstants.dialogTitle);
        // The dialog cannot be dismissed by an outside touch or by back, so the user must choose
        // Yes or No.
        redirectDialog.setCanceledOnTouchOutside(false);
        redirectDialog.setCancelable(false);
        redirectDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();

                // Connectivity is checked only after Yes. The browser is launched only when a
                // network is available; otherwise a toast shows the no-internet message.
                if (connectionHelper.isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    connectionHelper
                            .showToast(AppConstants.noInternetShortMessage);
                }
            }
        });
        redirectDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        redirectDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsHelper.getInstance(activity).TrackScreenStarted("About Us Screen Started");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop is logged through the same TrackScreenStarted call and is told apart from start
        // only by its label.
        AnalyticsHelper.getInstance(activity).TrackScreenStarted("About Us Screen Stopped");
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean userRegistration = preferences.getBoolean("UserRegistration", false);
        // initViews never binds registrationBanner, so this null check keeps the call from
        // throwing.
        if (userRegistration) {
            if (registrationBanner != null)
                registrationBanner.setVisibility(View.GONE);
        }
    }
}
