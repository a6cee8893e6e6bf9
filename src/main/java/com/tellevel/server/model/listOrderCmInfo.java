/*
 * Holds two strings, cmNo and cmWeight, with plain accessors. cmWeight is not parsed or checked as
 * a number here.
 */
package com.tellevel.server.model;

public class listOrderCmInfo {
    private String cmNo;
    private String cmWeight;

    public String getCmNo() {
        return cmNo;
    }

    public void setCmNo(String cmNo) {
        this.cmNo = cmNo;
    }

    public String getCmWeight() {
        return cmWeight;
    }

    public void setCmWeight(String cmWeight) {
        this.cmWeight = cmWeight;
    }
}
