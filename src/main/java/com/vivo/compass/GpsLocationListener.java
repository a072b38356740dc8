/*
 * Receives GPS fixes for CompassActivity as one-shot requests. The first fix goes to
 * updateLocation, and the activity's GPS listener is then removed. The listener is also removed
 * when the provider is disabled or goes out of service. When GPS reports available again,
 * onStatusChanged can re-arm it.
 */
package com.vivo.compass;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.vivo.compass.util.CompassLogger;

class GpsLocationListener implements LocationListener {
    final CompassActivity activity;

    GpsLocationListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        CompassLogger.debug("CompassActivity",
                " ===========GpsProviderListener=====onLocationChanged======= ");
        this.activity.updateLocation(location);
        this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
    }

    @Override
    public void onProviderDisabled(String provider) {
        CompassLogger.debug("CompassActivity", " GPS onProviderDisabled ");
        this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Out of service and temporarily unavailable both drop the request.
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            CompassLogger.debug("CompassActivity", "Gps LocationProvider UNAVAILABLE ");
            this.activity.locationManager.removeUpdates(this.activity.gpsLocationListener);
        } else if (status == LocationProvider.AVAILABLE && (!CompassActivity.isNetworkAvailable(this.activity.context)
                || this.activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            CompassLogger.debug("CompassActivity", "Gps LocationProvider AVAILABLE ");
            this.activity.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000L,
                    10.0f, this.activity.gpsLocationListener);
        }
    }
}
