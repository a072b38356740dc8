/*
 * Runs message codes for CompassActivity, reading and writing the activity's fields directly.
 * Codes 1002 and 1004 pass arg1 to the compass and level fragments. Code 1007 may replace the
 * activity with CalibrationActivity. Code 1009 refreshes the location and reposts itself. Other
 * codes do nothing.
 */
package com.vivo.compass;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import com.vivo.compass.util.CompassLogger;

class CompassHandler extends Handler {
    private final CompassActivity activity;

    CompassHandler(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1002:
                activity.compassFragment.setCurrentPage(msg.arg1);
                break;
            case 1004:
                activity.levelFragment.updateDegree(msg.arg1);
                break;
            case 1007:
                // Low sensor accuracy: switch to calibration
                if (activity.sensorAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                    CompassLogger.debug("CompassActivity", "start the CalibrationActivity,mAccuracy="
                            + activity.sensorAccuracy);
                    // When accuracy is low and isNoReturn is true, nothing happens: no calibration
                    // screen starts and calibrationPending keeps its value.
                    if (!activity.isNoReturn()) {
                        Intent intent = new Intent(activity.context, CalibrationActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                } else {
                    // Accuracy of MEDIUM or above only clears calibrationPending.
                    activity.calibrationPending = false;
                }
                break;
            case 1009:
                // Refresh the location every five minutes while the first page is shown
                if (activity.fragmentIndex == 0) {
                    activity.requestLocationUpdates();
                    // When the page is not 0, the message is dropped without reposting, which ends
                    // this 300000 ms loop.
                    activity.mHandler.sendEmptyMessageDelayed(1009, 300000L);
                }
                break;
            default:
                break;
        }
    }
}
