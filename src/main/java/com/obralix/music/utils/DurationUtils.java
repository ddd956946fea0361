/*
 * Formats durations and percentages, shows toasts, loads song pictures with Glide and maps a
 * country code to a supported language. All methods are static and share no state.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.custom.glide.model.SongFileModel;

import java.util.Locale;

public class DurationUtils {

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        // Parts of a second are dropped: 65900 ms is 65 s, giving "1:05".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // From an hour on, minutes wrap at 60: 3725000 ms is 3725 s, giving "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percentage of duration, 0 to 100; 0 when the duration is not positive.
     */
    public static int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        // Clamped to 0..100: 30000 of 120000 gives 25, and a position past the end gives 100.
        return (int) Math.max(0, Math.min(100, position * 100 / duration));
    }

    public static void showToast(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the picture of the song file at path, or defaultRes when there is no path or picture.
     */
    public static void loadImage(Context context, String path, int defaultRes, ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            // Cancels any load still aimed at this view, so an earlier request cannot replace the
            // default picture later.
            Glide.clear(imageView);
            imageView.setImageResource(defaultRes);
            return;
        }
        // The default picture shows while loading and again on error; dontAnimate sets the picture
        // without a cross-fade.
        Glide.with(context).load(new SongFileModel(path)).placeholder(defaultRes).error(defaultRes)
                .dontAnimate().into(imageView);
    }

    /**
     * The key of R.array.key_language_support spoken in the country (a two-letter code), "en" when
     * none is.
     */
    public static String formatLanguage(Context context, String countryCode) {
        // First pass: a key whose own region equals the code wins, so "pt-BR" is returned for
        // "br".
        String[] keys = context.getResources().getStringArray(R.array.key_language_support);
        for (String key : keys) {
            if (Locale.forLanguageTag(key).getCountry().equalsIgnoreCase(countryCode)) {
                return key;
            }
        }
        // Second pass: a platform locale with that country whose language is a key, e.g. "FR"
        // finds fr_FR and returns "fr" if "fr" is listed. Keys with a region, such as "pt-BR",
        // never match here, and the first hit in the platform's locale order wins.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                for (String key : keys) {
                    if (key.equalsIgnoreCase(locale.getLanguage())) {
                        return key;
                    }
                }
            }
        }
        // English is the fallback when neither pass matches.
        return "en";
    }

    public static String capitalize(String text) {
        // Null and empty text come back unchanged; only the first character is upper-cased, so
        // "hello world" becomes "Hello world".
        return TextUtils.isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
