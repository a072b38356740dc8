/*
 * Registers the network receiver if networkReceiverRegistered is still false, sets
 * locationDialogShown, then closes settingsDialog.
 */
package com.vivo.compass;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    DialogPositiveListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!activity.networkReceiverRegistered) {
            activity.registerNetworkReceiver();
            activity.networkReceiverRegistered = true;
        }
        activity.locationDialogShown = true;
        // Unlike dismiss, cancel also runs the dialog's OnCancelListener if one is set.
        activity.settingsDialog.cancel();
    }
}
