package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Listener for the permission rationale dialog: the positive button repeats the request, cancel
 * does nothing.
 */
final class Gallery20503$1
        implements DialogInterface.OnClickListener {
    final Gallery20503 activity;

    Gallery20503$1(Gallery20503 gallery20503) {
        activity = gallery20503;
    }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        if (choice == -1)
            ActivityCompat
                    .requestPermissions(
                            activity,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            activity.pendingRequestCode);
    }
}
