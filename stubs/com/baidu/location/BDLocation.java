/**
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one
 * location fix.
 */
package com.baidu.location;

/** A location fix: its type (locType), coordinates and, when asked for, its address. */
public class BDLocation {

    /** A fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network (cell / Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed: no fix. */
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
