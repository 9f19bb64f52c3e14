package com.fennetro.pregnancy.ar;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that a screen opens. */
public class ActivityLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
