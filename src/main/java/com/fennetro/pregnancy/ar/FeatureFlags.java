package com.fennetro.pregnancy.ar;

/** Switches for the app's optional actions. */
public class FeatureFlags {

    /** The "set as wallpaper" action is offered. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
