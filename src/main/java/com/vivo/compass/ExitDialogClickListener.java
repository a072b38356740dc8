/*
 * Dismisses the access tips dialog and finishes CompassActivity when this button is chosen.
 */
package com.vivo.compass;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final CompassActivity activity;

    ExitDialogClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.accessTipsDialog.dismiss();
        this.activity.finish();
    }
}
