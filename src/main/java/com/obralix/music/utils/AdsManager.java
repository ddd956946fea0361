/*
 * Keeps one AdView, made once in init, and moves it into whichever container asks for it.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Holds the one ad view that the empty states show. Its ad comes from the ads stand-in, which
 * never loads one.
 */
public class AdsManager {
    /**
     * Null until init runs; getAdView and attachAdView are reached through it only after that.
     */
    public static AdsManager instance;

    private final AdView adView;

    private AdsManager(Context context) {
        // The application context keeps the view from holding on to the activity passed to init.
        adView = new AdView(context.getApplicationContext());
    }

    public static void init(Context context) {
        instance = new AdsManager(context);
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Moves the ad view into the container.
     */
    public void attachAdView(ViewGroup container) {
        // A view can have only one parent, and addView throws for a view that still has one, so
        // the view is detached from its old parent first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clears the container, so the ad replaces whatever it held.
        container.removeAllViews();
        container.addView(adView);
    }
}
