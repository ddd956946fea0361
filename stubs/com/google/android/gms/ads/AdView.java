package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: the real ad SDK is not part of this build, so this
 * view never loads an ad and stays hidden.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        // Unlike the real banner view, this one is hidden as soon as it is created.
        setVisibility(GONE);
    }
}
