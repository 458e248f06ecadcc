/*
 * Shows a privacy policy web page inside an alert dialog and routes the user's choice. Accepting
 * dismisses the dialog and notifies the listener, while declining dismisses it and finishes the
 * held activity. The context, activity and listener given at construction are kept so the dialog's
 * buttons can reach them later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

public class PrivacyPolicyDialog {

    public static String currentUrl = "";

    private Context context;
    private Activity activity;
    private PrivacyListener listener;

    public PrivacyPolicyDialog(Context context, Activity activity, PrivacyListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the policy page with Accept (tells the listener) and Decline (closes the activity). */
    public void showPolicy(String url) {
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        // Because setCancelable(false) is set, Back or a tap outside does not close the dialog, so
        // it is closed through its Accept and Decline buttons.
        new AlertDialog.Builder(context)
                .setTitle("Privacy Policy")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onPrivacyAccepted();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }
}
