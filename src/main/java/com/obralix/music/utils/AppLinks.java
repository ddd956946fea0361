/*
 * Opens store pages, a feedback mail and a share sheet through intents. Store links join one store
 * page prefix with a package name.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.legenddigitals.music.freemp3player.R;

/**
 * The store, feedback and share links of the settings screen.
 */
public class AppLinks {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String PRO_PACKAGE = "com.legenddigitals.music.freemp3player.pro";

    public static void openProVersion(Context context) {
        // Opens the page of the pro package, not the page of this app.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + PRO_PACKAGE)));
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI is handled only by mail apps; the subject is the app
        // name followed by the feedback label.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.lbl_feedback));
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        // Uses the running package name, so each build opens its own store page.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.getPackageName())));
    }

    public static void shareApp(Context context) {
        // The shared text is this app's store link.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        // createChooser shows the app picker every time, titled with the share label.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_share_app)));
    }
}
