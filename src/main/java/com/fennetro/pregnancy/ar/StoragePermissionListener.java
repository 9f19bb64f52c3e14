/*
 * Handles the buttons of the storage rationale dialog. OK requests WRITE_EXTERNAL_STORAGE with the
 * activity's pending request code, so onRequestPermissionsResult resumes the wallpaper action;
 * Cancel just closes the dialog.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener {
    final Gallery20505 activity;

    StoragePermissionListener(Gallery20505 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    activity.pendingRequestCode);
        // Don't react to BUTTON_NEGATIVE, just close the dialog
    }
}
