package com.valtefen.kisaan2.net.myservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.valtefen.kisaan2.net.R;

/**
 * Location from the LocationManager (GPS, else network). The caller holds the location permission.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private final boolean canGetLocation;
    /** GPS is on (device or high-accuracy mode), needed for a plot's position. */
    public boolean isLocationModeDevice;
    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isLocationModeDevice = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isLocationModeDevice || isNetworkEnabled;

        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                // no fix yet: ask for one, so that a refresh finds it
                if (location == null)
                    locationManager.requestSingleUpdate(provider, this, null);
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to open the location settings.
     * @param modeOnly true: location is on but GPS is not; false: location is off
     */
    public void showSettingsAlert(boolean modeOnly) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.gps_settings_title)
                .setMessage(modeOnly ? R.string.gps_mode_msg : R.string.gps_off_msg)
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
