/*
 * A started service that writes the phone's position into BaseApplication.latitude and longitude.
 * Each start first copies any last known positions, then requests updates from the network
 * provider, or from GPS if network is off. The service stops itself after the first new position.
 * onDestroy unregisters the listener, since stopping the service does not do that by itself.
 */
package com.telrito.home.mvp.presenter.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.telrito.home.mvp.main.Base.BaseApplication;

/**
 * 定位服务: 取得手机位置, 写入 BaseApplication.latitude/longitude(每个请求的 x/y 头), 定位一次后停止
 */
@SuppressLint("MissingPermission")
public class LocationSvc extends Service implements LocationListener {
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            //先用最近一次的位置, 再等待新的位置
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    setLocation(last);
                }
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Zero minimum time and distance request updates as soon as possible; the first
                // one ends the service.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            } else {
                // With neither provider enabled, only the last known positions copied above are
                // kept.
                stopSelf();
            }
        } catch (SecurityException e) {
            Log.e("LocationSvc", "没有定位权限");
            stopSelf();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void setLocation(Location location) {
        BaseApplication.latitude = location.getLatitude();
        BaseApplication.longitude = location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        stopSelf();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onDestroy runs without onStartCommand having set it.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
