/*
 * Stand-in for the preference helper of the IR code library, which no registry serves. It keeps
 * its values in a private SharedPreferences file of the application (rsd.ui.App.instance).
 */
package app.background.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import rsd.ui.App;

public final class PrefsUtil {

    private static final String FILE_NAME = "ir_library_prefs";

    private static PrefsUtil instance;

    private final SharedPreferences preferences;

    private PrefsUtil(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsUtil getInstance() {
        if (instance == null) {
            instance = new PrefsUtil(App.instance.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
