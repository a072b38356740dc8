/*
 * Cancelling the dialog this listener is attached to sets netDialogShown on the owning
 * CompassActivity to true.
 */
package com.vivo.compass;

import android.content.DialogInterface;

class CancelFlagListener implements DialogInterface.OnCancelListener {
    private final CompassActivity activity;

    CancelFlagListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.netDialogShown = true;
    }
}
