package com.vivo.compass;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final CompassActivity activity;

    ExitDialogClickListener(CompassActivity activityData) {
        this.activity = activityData;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Closes the tips dialog, then ends the activity.
        this.activity.accessTipsDialog.dismiss();
        this.activity.finish();
    }
}
