/*
 * Gathers one buyer's order data: a default address id, a user key, a default bill name and a
 * buyer id. It also holds three validlistInfo lists that split items into valid, no-stock and
 * failed. All three lists are stored by reference and stay null until their setters run.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public class OftenInfoEntity {
    /**
     * This int stays 0 when no address was set.
     */
    private int addressId;//用户默认地址
    private String userKey;
    /**
     * The field has the same name as its element type. Java keeps type names and variable names
     * apart, so both resolve here.
     */
    private ArrayList<validlistInfo> validlistInfo;//有效订单列表信息
    /**
     * Two lists are declared in one statement. Each has its own getter and setter, and each starts
     * null.
     */
    private ArrayList<validlistInfo> noStocklistInfo,faillistInfo;//无效库存 商品列表信息
    private String billName;//默认发票
    /**
     * An int here, while OrderInfo keeps buyerId as a String. Converting between them needs a
     * parse.
     */
    private int buyerId;//买家id

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public ArrayList<validlistInfo> getValidlistInfo() {
        return validlistInfo;
    }

    public void setValidlistInfo(ArrayList<validlistInfo> validlistInfo) {
        this.validlistInfo = validlistInfo;
    }

    public ArrayList<validlistInfo> getNoStocklistInfo() {
        return noStocklistInfo;
    }

    public void setNoStocklistInfo(ArrayList<validlistInfo> noStocklistInfo) {
        this.noStocklistInfo = noStocklistInfo;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public ArrayList<validlistInfo> getFaillistInfo() {
        return faillistInfo;
    }

    public void setFaillistInfo(ArrayList<validlistInfo> faillistInfo) {
        this.faillistInfo = faillistInfo;
    }
}
