/*
 * The button records first_in_for_taiwan as false in the private compass_file preferences,
 * dismisses the dialog, then calls showRequiredDialog on CompassActivity.
 */
package com.vivo.compass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TaiwanPrivacyClickListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    TaiwanPrivacyClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String name = "compass_file";
        SharedPreferences.Editor editor =
                activity.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once and writes to disk later, so the new
        // value can be read before showRequiredDialog runs.
        editor.putBoolean("first_in_for_taiwan", false).apply();
        dialog.dismiss();
        activity.showRequiredDialog();
    }
}
