package com.vivo.compass;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.vivo.compass.util.CompassLogger;

/**
 * Takes a single GPS fix and drops updates while the provider reports itself unusable.
 */
class GpsLocationListener implements LocationListener {
    final CompassActivity activity;

    GpsLocationListener(CompassActivity activityData) {
        this.activity = activityData;
    }

    @Override
    public void onLocationChanged(Location location) {
        CompassLogger.debug("CompassActivity",
                " ===========GpsProviderListener=====onLocationChanged======= ");
        this.activity.updateLocation(location);
        // One-shot like the network listener: the first fix ends the request.
        this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
    }

    @Override
    public void onProviderDisabled(String str) {
        CompassLogger.debug("CompassActivity", " GPS onProviderDisabled ");
        this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
    }

    @Override
    public void onProviderEnabled(String str) {
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
        // Status 0 and 1 mean out of service and temporarily unavailable, so the request is
        // dropped.
        if (i == 0 || 1 == i) {
            CompassLogger.debug("CompassActivity", "Gps LocationProvider UNAVAILABLE ");
            this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
        } else if (2 == i && (!CompassActivity.isNetworkAvailable(this.activity.context)
                || this.activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            CompassLogger.debug("CompassActivity", "Gps LocationProvider AVAILABLE ");
            // This re-request uses a 10 m distance, tighter than the 50 m used by the connectivity
            // receiver.
            this.activity.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000L,
                    10.0f, this.activity.gpsLocationListener);
        }
    }
}
