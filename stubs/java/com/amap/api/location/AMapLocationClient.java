// Stands in for the AMap location SDK's client. The device's position comes from Android's
// LocationManager (GPS provider): startLocation() delivers the last known fix on the main thread,
// then each new fix; without a fix or without the location permission the listener gets an
// AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        Handler main = new Handler(Looper.getMainLooper());
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> listener.onLocationChanged(new AMapLocation(12, "缺少定位权限")));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        main.post(() -> listener.onLocationChanged(
                last != null ? new AMapLocation(last) : new AMapLocation(13, "暂无定位结果")));
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0,
                fix -> listener.onLocationChanged(new AMapLocation(fix)), Looper.getMainLooper());
    }
}
