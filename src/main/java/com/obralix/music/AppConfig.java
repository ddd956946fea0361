/*
 * Compile-time flags for this build: ads are on and the pro features are off.
 */
package com.obralix.music;

public class AppConfig {
    /**
     * The free app shows ads.
     */
    public static final boolean adsEnabled = true;
    /**
     * This is the free app, never the pro one.
     */
    public static final boolean isPro = false;
}
