// Stand-in for the location SDK's AMapLocationQualityReport (com.amap.api.location), which no registry
// serves: the state of the phone's location sources at the time of a result.
package com.amap.api.location;

public class AMapLocationQualityReport {

    public static final int GPS_STATUS_OK = 0;
    public static final int GPS_STATUS_NOGPSPROVIDER = 1;
    public static final int GPS_STATUS_OFF = 2;
    public static final int GPS_STATUS_MODE_SAVING = 3;
    public static final int GPS_STATUS_NOGPSPERMISSION = 4;

    private boolean wifiAble;
    private int gpsStatus = GPS_STATUS_OK;
    private int gpsSatellites;
    private String networkType = "";
    private long netUseTime;

    public boolean isWifiAble() {
        return wifiAble;
    }

    public void setWifiAble(boolean wifiAble) {
        this.wifiAble = wifiAble;
    }

    public int getGPSStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public void setGPSSatellites(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Milliseconds spent on the network for the result.
     */
    public long getNetUseTime() {
        return netUseTime;
    }

    public void setNetUseTime(long netUseTime) {
        this.netUseTime = netUseTime;
    }
}
