/*
 * init must run before getInstance, which returns null until then, and a second init replaces the
 * helper. The helper gets the application context, so passing an Activity does not keep that
 * Activity alive.
 */
package com.obralix.music.data;

import android.content.Context;

import com.obralix.music.data.local.dao.GreenDAOHelper;

/**
 * Holds the app's one database helper. BaseApplication creates it when the app starts.
 */
public class DataManager {
    private static DataManager instance;

    private final GreenDAOHelper daoHelper;

    private DataManager(Context context) {
        daoHelper = new GreenDAOHelper(context.getApplicationContext());
    }

    public static void init(Context context) {
        instance = new DataManager(context);
    }

    public static DataManager getInstance() {
        return instance;
    }

    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }
}
