package com.fennetro.pregnancy.ar;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Tells which theme resource an activity runs with, as the manifest gives it. */
public class ThemeResolver {

    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
