/*
 * A serializable record with a type, title, flag, spec and spec price. All of them are held
 * through plain getters and setters.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * 供需咨询
 */
public class SupplyDemandNews implements Serializable {
    private String sdType;
    private String sdTitle;
    /**出售或求购*/
    private Short gcFlag;
    private String spec;
    /**
     * Kept as a string, so it must be parsed before any arithmetic.
     */
    private String specPrice;

    public String getSdType() {
        return sdType;
    }

    public void setSdType(String sdType) {
        this.sdType = sdType;
    }

    public String getSdTitle() {
        return sdTitle;
    }

    public void setSdTitle(String sdTitle) {
        this.sdTitle = sdTitle;
    }

    public Short getGcFlag() {
        return gcFlag;
    }

    public void setGcFlag(Short gcFlag) {
        this.gcFlag = gcFlag;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(String specPrice) {
        this.specPrice = specPrice;
    }
}
