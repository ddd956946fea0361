package com.sendanywhere;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Send Anywhere transfer server, which this machine has no access to: the files
 * shared under a key are those in the local folder "transfer/KEY" of the app's files folder.
 */
public class TransferServer {

    /**
     * The files shared under key; none for an unknown key.
     */
    public static File[] receive(Context context, String key) {
        File[] files = new File(context.getFilesDir(), "transfer/" + key).listFiles();
        return files != null ? files : new File[0];
    }
}
