/*
 * Reads and writes the chosen language in the default shared preferences under a single key.
 */
package com.obralix.music.ui.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's language: a key of R.array.key_language_support, or "auto" for the device's.
 */
public class LanguagePrefs {

    public static String getLanguage(Context context) {
        // Returns auto until a language is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "auto");
    }

    public static void setLanguage(Context context, String language) {
        // apply writes to disk in the background, but this process reads the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", language).apply();
    }
}
