/*
 * Receives network-provider fixes for CompassActivity. The first fix goes to updateLocation, and
 * the activity's network listener is then removed, so each request yields one location. Disabling
 * the provider also removes it, while enabling and status changes are ignored.
 */
package com.vivo.compass;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.vivo.compass.util.CompassLogger;

class NetworkLocationListener implements LocationListener {
    final CompassActivity activity;

    NetworkLocationListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        CompassLogger.debug("CompassActivity", " ===========NetWorkProvider=====onLocationChanged ");
        this.activity.updateLocation(location);
        this.activity.locationManager.removeUpdates(this.activity.networkLocationListener);
    }

    @Override
    public void onProviderDisabled(String provider) {
        CompassLogger.debug("CompassActivity", " NetWork onProviderDisabled ");
        this.activity.locationManager.removeUpdates(this.activity.networkLocationListener);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
