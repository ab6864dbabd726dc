// Stand-in for the location SDK's AMapLocationClient (com.amap.api.location), which no registry
// serves. No location service is reached here and no device gives a fix: each startLocation reports
// one failed AMapLocation (error code, reason and a quality report of the phone's GPS, Wi-Fi and
// network state) to the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable report = this::reportResult;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(report);
        // Only one report is posted per call, whatever the option's interval and onceLocation say,
        // unlike the library's client, which, unless set to locate once, keeps reporting at the
        // option's interval until stopLocation.
        mainHandler.post(report);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void reportResult() {
        if (!started) {
            return;
        }
        AMapLocationListener target = listener;
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo("location failed");
        location.setLocationDetail("no location source gave a fix");
        location.setLocationQualityReport(qualityReport());
        if (target != null) {
            target.onLocationChanged(location);
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocationQualityReport qualityReport() {
        AMapLocationQualityReport qualityReport = new AMapLocationQualityReport();
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            qualityReport.setWifiAble(wifiManager != null && wifiManager.isWifiEnabled());
        } catch (SecurityException e) {
            qualityReport.setWifiAble(false);
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int gpsStatus;
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            gpsStatus = AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION;
        } else if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            gpsStatus = AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER;
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsStatus = AMapLocationQualityReport.GPS_STATUS_OFF;
        } else if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            gpsStatus = AMapLocationQualityReport.GPS_STATUS_MODE_SAVING;
        } else {
            gpsStatus = AMapLocationQualityReport.GPS_STATUS_OK;
        }
        qualityReport.setGpsStatus(gpsStatus);
        qualityReport.setGPSSatellites(0);

        String networkType = "UNKNOWN";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            networkType = info == null || !info.isConnected() ? "DISCONNECTED" : info.getTypeName();
            if (networkType == null) {
                networkType = "UNKNOWN";
            }
        } catch (SecurityException e) {
            networkType = "UNKNOWN";
        }
        qualityReport.setNetworkType(networkType);
        qualityReport.setNetUseTime(0);
        return qualityReport;
    }
}
