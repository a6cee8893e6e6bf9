/*
 * Serializable holder for one transport option: an id, a title, an integer self-pickup flag and a
 * price description string, set and read through plain accessors with no checks.
 */
package com.tellevel.server.model;

import java.io.Serializable;

public class transportInfo implements Serializable{

    private int transportId;
    private String transportTitle;
    /**
     * Kept as an int rather than a boolean; nothing here gives meaning to particular values.
     */
    private int isSelfPickup;
    private String priceInfoDesc;

    public int getTransportId() {
        return transportId;
    }

    public void setTransportId(int transportId) {
        this.transportId = transportId;
    }

    public String getTransportTitle() {
        return transportTitle;
    }

    public void setTransportTitle(String transportTitle) {
        this.transportTitle = transportTitle;
    }

    public int getIsSelfPickup() {
        return isSelfPickup;
    }

    public void setIsSelfPickup(int isSelfPickup) {
        this.isSelfPickup = isSelfPickup;
    }

    public String getPriceInfoDesc() {
        return priceInfoDesc;
    }

    public void setPriceInfoDesc(String priceInfoDesc) {
        this.priceInfoDesc = priceInfoDesc;
    }
}
