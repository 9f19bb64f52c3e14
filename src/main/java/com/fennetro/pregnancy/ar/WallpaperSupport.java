package com.fennetro.pregnancy.ar;

import android.app.Activity;
import android.content.Intent;

/** What the galleries do to set a wallpaper besides streaming the asset to WallpaperManager. */
public class WallpaperSupport {

    /** Whether a platform older than API 9 still goes through the "set as" chooser: it does not. */
    public static boolean useChooser() {
        return false;
    }

    /**
     * Whether a wallpaper picker stands in when no app takes the "set as" chooser. None is set up,
     * so the galleries then set the wallpaper straight from the asset.
     */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
