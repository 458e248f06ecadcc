/*
 * Holds process-wide flags that other classes read and set, plus fixed product, ad and key ids and
 * the texts of common messages.
 */
package unnamed;

public class AppConstants {

    /**
     * Gates every AppLog call; while it is false, none of them log.
     */
    public static boolean isDebug = false;
    public static boolean isRegistered = false;
    public static boolean isTrial = false;
    public static boolean rateUsShown = false;
    public static boolean adsRemoved = false;
    public static int retryIntervalSeconds = 0;

    public static final String TOKEN_REGISTRATION_TIME_KEY = "TOKEN_REGISTRATION_TIME";
    /**
     * The product id of the ad-free purchase, used by the menu's purchase screen and by
     * AppUtils.isAdFreePurchased.
     */
    public static final String adFreeProductId = "ads_free";
    public static final String admobBannerId = "ca-app-pub-0000000000000000/0000000000";
    public static final String googleApiKey = "YOUR_GOOGLE_API_KEY";

    public static final String dialogTitle = "Alert";
    public static final String noInternetShortMessage = "No internet connection.";
    public static final String noSdCardMessage = "No SD card found. Please insert an SD card.";
}
