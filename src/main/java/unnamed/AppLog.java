/*
 * Debug-only wrappers over android.util.Log, one per level (d, i, v, w, e). Each checks
 * AppConstants.isDebug at call time, so changing the flag takes effect at once.
 */
package unnamed;

import android.util.Log;

public class AppLog {

    public static void debug(String tag, String message) {
        if (AppConstants.isDebug) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (AppConstants.isDebug) Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        if (AppConstants.isDebug) Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        if (AppConstants.isDebug) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (AppConstants.isDebug) Log.e(tag, message);
    }
}
