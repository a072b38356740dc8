/*
 * Clicking continue sets netDialogShown and registers the activity's network receiver once. The
 * guard is networkReceiverRegistered, the same flag DialogPositiveListener checks.
 */
package com.vivo.compass;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    ContinueClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.netDialogShown = true;
        if (!activity.networkReceiverRegistered) {
            activity.registerNetworkReceiver();
            activity.networkReceiverRegistered = true;
        }
    }
}
