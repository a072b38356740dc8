/*
 * When the dialog is cancelled, sets locationDialogShown and stores enter_settings as the opposite
 * of the checkbox's checked state: checked saves false, and unchecked saves true.
 */
package com.vivo.compass;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SettingsCancelListener implements DialogInterface.OnCancelListener {
    private final CompassActivity activity;

    SettingsCancelListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.locationDialogShown = true;
        // With no checkbox, no preference is written and any earlier enter_settings value stays.
        if (activity.settingsTipsCheckBox != null) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            if (activity.settingsTipsCheckBox.isChecked()) {
                editor.putBoolean("enter_settings", false);
                editor.apply();
            } else {
                editor.putBoolean("enter_settings", true);
                editor.apply();
            }
        }
    }
}
