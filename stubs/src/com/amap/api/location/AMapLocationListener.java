// Stand-in for AMap location 4.7's AMapLocationListener (not the real SDK; the served library's
// location service can't run here): receives the locations AMapLocationClient reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
