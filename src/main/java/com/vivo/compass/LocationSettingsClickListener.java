/*
 * Opens the system location-source settings screen through the activity's context, then sets
 * locationDialogShown and cancels settingsDialog.
 */
package com.vivo.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    LocationSettingsClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.context.startActivity(intent);
        activity.locationDialogShown = true;
        // Cancelling rather than dismissing also fires any OnCancelListener set on settingsDialog.
        activity.settingsDialog.cancel();
    }
}
