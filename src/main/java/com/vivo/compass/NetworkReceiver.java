/*
 * Reacts to connectivity broadcasts by choosing a location source for CompassActivity. With an
 * active, available network and the network provider enabled, it clears the listeners, requests
 * network updates and cancels any open network settings dialog. Otherwise, if GPS is enabled, it
 * clears the listeners and requests GPS updates instead.
 */
package com.vivo.compass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.compass.util.CompassLogger;

class NetworkReceiver extends BroadcastReceiver {
    final CompassActivity activity;

    NetworkReceiver(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the intent's action must not be null, since equals is called
        // on it.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            CompassLogger.debug("CompassActivity", "=======NetWorkReceiver=====");
            NetworkInfo networkInfo = this.activity.mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()
                    && this.activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                CompassLogger.debug("CompassActivity", "=======NetWorkReceiver===== NETWORK_PROVIDER ");
                this.activity.unregisterLocationListeners();
                // Updates are requested only when no permission request was started; the two
                // request codes tell the two providers apart.
                if (!this.activity.requestPermissions(CompassActivity.REQUEST_PERMISSION_WIFI)) {
                    // Network updates use no minimum time or distance, since
                    // NetworkLocationListener removes itself after the first fix.
                    this.activity.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F,
                            this.activity.networkLocationListener);
                }
                if (this.activity.netSettingDialog != null && this.activity.netSettingDialog.isShowing()) {
                    this.activity.netSettingDialog.cancel();
                }
            } else if (this.activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                CompassLogger.debug("CompassActivity", "=======NetWorkReceiver===== GPS_PROVIDER ");
                this.activity.unregisterLocationListeners();
                if (!this.activity.requestPermissions(CompassActivity.REQUEST_PERMISSION_LOCATION)) {
                    // GPS updates here use a 100000 ms, 50 m threshold, wider in distance than the
                    // 10 m that GpsLocationListener uses when it re-requests.
                    this.activity.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000L, 50.0F,
                            this.activity.gpsLocationListener);
                }
            }
        }
    }
}
