/*
 * Handles the buttons of the storage-permission rationale dialog: OK requests
 * WRITE_EXTERNAL_STORAGE again using the activity's pendingRequestCode, so the answer reaches its
 * onRequestPermissionsResult.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class RationaleDialogListener
        implements DialogInterface.OnClickListener {
    final Gallery20503 activity;

    RationaleDialogListener(Gallery20503 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        // Cancel makes no request, so the saved position is never used.
        if (choice == DialogInterface.BUTTON_POSITIVE)
            ActivityCompat
                    .requestPermissions(
                            activity,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            activity.pendingRequestCode);
    }
}
