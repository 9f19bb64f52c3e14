/*
 * Handles the buttons of the storage-permission rationale dialog that Gallery20501 shows before
 * setting a wallpaper; only a positive click requests write access.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery20501 activity;

    PermissionRationaleListener(Gallery20501 activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The wallpaper menu sets this code to 2, so the reply reaches the branch in
            // onRequestPermissionsResult that calls setAsWallpaper.
            ActivityCompat.requestPermissions(activity, perms, activity.pendingRequestCode);
        }
    }
}
