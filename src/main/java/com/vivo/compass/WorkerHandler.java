/*
 * Runs on the looper it is given and forwards orientation samples. Message 1003 goes to the
 * compass fragment only when it is added. Message 1005 goes to the level fragment with its first
 * two values negated. Both expect obj to be a float array, and other codes are ignored.
 */
package com.vivo.compass;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {
    final CompassActivity activity;

    WorkerHandler(CompassActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1003:
                if (this.activity.compassFragment != null && this.activity.compassFragment.isAdded()) {
                    this.activity.compassFragment.onSensorChanged((float[]) message.obj);
                }
                return;
            case 1005:
                float[] values = (float[]) message.obj;
                this.activity.levelFragment.updateOrientation(-values[0], -values[1], values[2]);
                return;
            default:
                return;
        }
    }
}
