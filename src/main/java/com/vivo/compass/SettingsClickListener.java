/*
 * Opens the system Settings screen through the activity's context, then cancels netSettingDialog,
 * which closes it and fires its OnCancelListener if one is set.
 */
package com.vivo.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    SettingsClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        activity.context.startActivity(intent);
        activity.netSettingDialog.cancel();
    }
}
