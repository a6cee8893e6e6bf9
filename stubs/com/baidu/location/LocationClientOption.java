/**
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * settings of a LocationClient.
 */
package com.baidu.location;

/** How a LocationClient locates: mode, coordinate system, repeat interval, address or not. */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean isNeedAddress;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public String getCoorType() {
        return coorType;
    }

    /** "gcj02" (default), "bd09" or "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    /** Milliseconds between fixes; below 1000 means one fix per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    /** Whether fixes carry province, city and district. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
