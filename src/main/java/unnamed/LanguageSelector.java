/*
 * Reads the language saved under LANGUAGE in the default preferences and finds its position in
 * LANGUAGES, matching case-insensitively. An unset or unknown value gives -1, which MainActivity's
 * dialog shows as nothing checked.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class LanguageSelector {

    public static final String LANGUAGE_PREF_KEY = "LANGUAGE";
    public static final String[] LANGUAGES = {"Marathi", "English"};

    public interface Callback {
        void onComplete();
    }

    private Context context;

    public LanguageSelector(Context context) {
        this.context = context;
    }

    public String getSavedLanguage() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_PREF_KEY, "");
    }

    public int getSavedLanguageIndex() {
        String language = getSavedLanguage();
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(language)) return i;
        }
        return -1;
    }
}
