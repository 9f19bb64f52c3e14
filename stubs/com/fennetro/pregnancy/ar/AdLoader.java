package com.fennetro.pregnancy.ar;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the screen's
 * ad container empty.
 */
public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
