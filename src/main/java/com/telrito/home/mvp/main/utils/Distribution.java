/*
 * Holds one longitude/latitude pair in degrees and computes the great-circle distance between two
 * such points with the haversine formula, on a sphere of EARTH_RADIUS.
 */
package com.telrito.home.mvp.main.utils;

/**
 * 一个经纬度坐标, getDistance 算两点间的距离(单位：米)
 */
public class Distribution {
    //地球半径(米)
    private static final double EARTH_RADIUS = 6378137;
    private double lng;
    private double lat;

    public Distribution(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * 两点间的球面距离(单位：米)
     */
    public static double getDistance(Distribution start, Distribution end) {
        double lat1 = Math.toRadians(start.lat);
        double lat2 = Math.toRadians(end.lat);
        double a = lat1 - lat2;
        double b = Math.toRadians(start.lng) - Math.toRadians(end.lng);
        // This is the central angle in radians. For two points one degree of latitude apart on the
        // same meridian, b is 0 and s equals a, 0.017453; times the radius that gives about
        // 111,319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
