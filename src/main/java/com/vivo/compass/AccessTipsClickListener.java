/*
 * Records access_tips as false in the activity's preferences and closes the tips dialog. It then
 * opens at most one follow-up: the location settings dialog if one is wanted, otherwise the
 * network settings dialog.
 */
package com.vivo.compass;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class AccessTipsClickListener implements DialogInterface.OnClickListener {
    final CompassActivity activity;

    AccessTipsClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = this.activity.preferences.edit();
        edit.putBoolean("access_tips", false);
        edit.apply();
        this.activity.accessTipsDialog.dismiss();
        if (this.activity.shouldShowSettingsDialog()) {
            this.activity.showLocationSettingDialog();
        } else if (this.activity.shouldShowNetDialog()) {
            this.activity.showNetSettingDialog();
        }
    }
}
