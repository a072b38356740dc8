/*
 * Clicking the button dismisses the dialog first, then finishes CompassActivity, which closes that
 * screen.
 */
package com.vivo.compass;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    private final CompassActivity activity;

    ExitClickListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
