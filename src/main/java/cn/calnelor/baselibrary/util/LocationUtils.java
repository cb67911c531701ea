/*
 * Computes the great-circle distance in meters between two latitude/longitude points given in
 * degrees, using the haversine formula on a sphere of equatorial radius.
 */
package cn.calnelor.baselibrary.util;

public class LocationUtils {
    private static double EARTH_RADIUS = 6378.137;//地球半径，地球半径是一个近似值,以赤道半径为标准，千米为单位

    // 根据两点经纬度计算距离，返回值单位为米
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // 纬度
        double lat11 = lat1;
        double lat22 = lat2;
        // 经度
        double lng11 = lng1;
        double lng22 = lng2;

        // 纬度
        double radLat1 = rad(lat11);
        double radLat2 = rad(lat22);
        // 经度
        double radLng1 = rad(lng11);
        double radLng2 = rad(lng22);

        double a = radLat1 - radLat2;
        double b = radLng1 - radLng2;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals of a kilometer (0.1 m) before converting. For example, one
        // degree of longitude at the equator is about 0.017453 rad × 6378.137 ≈ 111.3195 km, which
        // becomes 111319.5 m.
        s = Math.round(s * 10000d) / 10000d;

        s = s * 1000;

        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
