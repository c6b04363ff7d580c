/*
 * Formats distances for display and computes the distance from the cached device location to a
 * point using the haversine formula on a sphere. It returns an empty string until App has a
 * location fix.
 */
package com.quamelia.ysmj.mobile.utils;

import com.quamelia.ysmj.mobile.App;

import so.laji.android.utils.ArithUtils;
import so.laji.android.utils.StringUtils;

/**
 * 距离显示
 */
public class DistanceUtils {
    /** 地球半径(米) */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 米数显示为 "800米" 或 "1.5公里"
     */
    public static String getText(int distance) {
        // Below 1000 the whole meters are shown, so 999 gives "999米"; from 1000 up the value is
        // shown in kilometers.
        if (distance < 1000) {
            return StringUtils.join(String.valueOf(distance), "米");
        }
        // Divides by 1000.0 to get a fractional result, then rounds to one decimal; for example,
        // 1500 gives 1.5.
        return StringUtils.join(ArithUtils.round(distance / 1000.0, 1), "公里");
    }

    /**
     * 当前定位到该坐标的距离, 未定位时为空
     */
    public static String getDistanceText(double lat, double lng) {
        Double myLat = App.getInstance().getLatitude();
        Double myLng = App.getInstance().getLongitude();
        // Both are checked, so a partly set location still yields "".
        if (myLat == null || myLng == null) {
            return "";
        }
        double radLat1 = Math.toRadians(myLat);
        double radLat2 = Math.toRadians(lat);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(myLng) - Math.toRadians(lng);
        // Haversine distance as an angle in radians. For example, 0.01° of latitude with equal
        // longitude gives about 1.745e-4 rad, times EARTH_RADIUS is about 1113 m, and getText
        // rounds that to 1.1 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return getText((int) Math.round(s * EARTH_RADIUS));
    }
}
