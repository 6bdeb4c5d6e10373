/*
 * Takes one position fix, writes it to shared preferences and then stops itself. onStartCommand
 * first looks for a last known location, GPS before network, and hands the first non-null one
 * straight to onLocationChanged. Failing that, it asks a single update from the first enabled
 * provider, and onLocationChanged runs when that update arrives. onLocationChanged saves latitude
 * and longitude, tries a reverse geocode for province and city, then calls stopSelf. With no fix
 * and no enabled provider, or on a SecurityException, the service stops without writing anything.
 */
package com.lorderex.bansui.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.utils.SPUtils;

import java.io.IOException;
import java.util.List;

/**
 * 定位服务：取一次位置（GPS 优先，其次网络），把经纬度和省、市存入 SPUtils
 * （latitude / longitude / province / city，均为字符串），然后自行停止。
 * The callers start it only once the location permission is granted.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * The order matters: both loops in onStartCommand try GPS before network.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // A last known fix is used at once; otherwise one update is asked from the first
            // enabled provider, and the service stops when it arrives.
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    // onLocationChanged has already called stopSelf. START_NOT_STICKY keeps the
                    // system from restarting the service after its process is killed.
                    return START_NOT_STICKY;
                }
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // The listener is called on the main thread. The service stays running until
                    // that single update reaches onLocationChanged.
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    return START_NOT_STICKY;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SPUtils sp = SPUtils.getInstance(this);
        // String.valueOf of the double is stored, e.g. 31.2304 is saved as "31.2304".
        sp.putValue(Constants.LATITUDE, String.valueOf(location.getLatitude()));
        sp.putValue(Constants.LONGITUDE, String.valueOf(location.getLongitude()));
        // Province and city stay as they were when no address can be found.
        if (Geocoder.isPresent()) {
            try {
                // At most one address is asked for. The call is synchronous and runs on the thread
                // that delivered the fix, which is the main thread on both paths here.
                List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    sp.putValue(Constants.PROVINCE, addresses.get(0).getAdminArea());
                    sp.putValue(Constants.CITY, addresses.get(0).getLocality());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stopSelf();
    }

    /**
     * Only onLocationChanged matters for a single fix; these callbacks are required by
     * LocationListener and do nothing.
     */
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
