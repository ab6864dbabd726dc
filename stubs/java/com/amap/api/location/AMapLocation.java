// Stand-in for the location SDK's AMapLocation (com.amap.api.location), which no registry serves: one
// location result, a fix with its province and city, or an error code with its reason.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No location source gave a fix (the stand-in never gets one). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String locationDetail = "";
    private String province = "";
    private String city = "";
    private AMapLocationQualityReport locationQualityReport = new AMapLocationQualityReport();

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return locationQualityReport;
    }

    public void setLocationQualityReport(AMapLocationQualityReport locationQualityReport) {
        this.locationQualityReport = locationQualityReport;
    }
}
