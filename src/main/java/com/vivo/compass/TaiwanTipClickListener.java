/*
 * Handles the tip's button: stores first_in_for_taiwan as false in the compass_file preferences,
 * dismisses the dialog, then continues with showRequiredDialog.
 */
package com.vivo.compass;

import android.content.Context;
import android.content.DialogInterface;

class TaiwanTipClickListener implements DialogInterface.OnClickListener {
    final CompassActivity activity;

    TaiwanTipClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.context.getSharedPreferences("compass_file", Context.MODE_PRIVATE).edit().putBoolean(
                "first_in_for_taiwan", false).apply();
        dialog.dismiss();
        this.activity.showRequiredDialog();
    }
}
