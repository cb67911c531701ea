// Stand-in for AMap location 4.7's AMapLocation (not the real SDK): a device location with AMap's
// error code (0 success, 12 no location permission, 4 no location to be had).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String toStr() {
        return "errorCode=" + errorCode + " latitude=" + getLatitude() + " longitude=" + getLongitude();
    }
}
