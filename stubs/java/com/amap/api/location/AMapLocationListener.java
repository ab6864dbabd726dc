// Stand-in for the location SDK's AMapLocationListener (com.amap.api.location), which no registry
// serves: told each location result, fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
