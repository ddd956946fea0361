/*
 * Base for the app's screens. attachBaseContext wraps the base context in the saved language
 * before the activity loads any resources, and onCreate applies the saved theme before the views
 * are built. Subclasses also share one reusable progress dialog, a restart that rebuilds the task,
 * and a back-press hook that asks a fragment first.
 */
package com.obralix.music.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.settings.LanguagePrefs;

import java.util.Locale;

/**
 * Base of the app's screens: they use the saved language ("auto" = the device's) and theme.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The themes ChangeThemeActivity offers, by the index SettingsPrefs.getTheme keeps.
     */
    public static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Dark, R.style.AppTheme_Green};

    private MaterialDialog progress;

    @Override
    protected void attachBaseContext(Context base) {
        String language = LanguagePrefs.getLanguage(base);
        // "auto" takes the system locale; any other value is read as a language tag.
        Locale locale = "auto".equals(language) ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(language);
        // Setting the JVM default too makes formatting done outside resources follow the chosen
        // language.
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        // The activity's resources come from this wrapped context, so strings load in the chosen
        // language.
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and before any view is created, or the theme is
        // not applied. The stored index selects from THEMES.
        setTheme(THEMES[SettingsPrefs.getTheme(this)]);
        super.onCreate(savedInstanceState);
    }

    public void showProgress(String message) {
        if (progress == null) {
            // Built once with an indeterminate spinner that the user cannot dismiss; later calls
            // only change the text.
            progress = new MaterialDialog.Builder(this).content(message).progress(true, 0).cancelable(false).build();
        }
        progress.setContent(message);
        progress.show();
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progress != null && progress.isShowing();
    }

    /**
     * Starts the app again from MainActivity, as a new task.
     */
    public void restart() {
        // CLEAR_TASK with NEW_TASK removes the existing screens, so every screen is created again
        // with the current theme and language.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Hands a back press to the fragment first; true when the fragment handled it.
     */
    protected boolean onBackPressed(BaseFragment fragment) {
        return fragment.onBackPressed();
    }
}
