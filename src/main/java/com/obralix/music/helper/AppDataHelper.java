/*
 * Only stores the Context it is built with; it has no other members.
 */
package com.obralix.music.helper;

import android.content.Context;

/**
 * The app's data helper for a screen; the settings screen only creates it.
 */
public class AppDataHelper {
    private final Context context;

    public AppDataHelper(Context context) {
        this.context = context;
    }
}
