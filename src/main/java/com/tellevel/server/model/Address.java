/*
 * Plain data holder for one delivery address. Gson sets the fields from the reply, and callers
 * read and change them only through the getters and setters. Nothing is checked or computed here,
 * so every rule on the values lives in the callers. Being Serializable, the whole object, select
 * flag included, can be written with Java serialization.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A delivery address from the address list, filled by Gson. area, city and provinces hold the
 * numeric region ids as text. isDefault 1 marks the default address. select is only local UI state.
 */
public class Address implements Serializable {
    /**
     * A primitive int, so an id missing from the JSON stays 0.
     */
    private int addressId;
    private String buyerId;
    private String buyerName;
    private String telPhone;
    /**
     * Free text, kept apart from areaInfo so the region part and the street part can be edited
     * separately.
     */
    private String address;  //详细地址
    private String areaInfo;  //省市区文字
    /**
     * Like city and area, this is a String, so compare it as text or parse it first; a missing
     * value stays null, and parsing null throws.
     */
    private String provinces;
    private String city;
    private String area;
    /**
     * A primitive int, so a missing value reads as 0, which is not the default marker.
     */
    private int isDefault;
    /**
     * Local selection flag, not sent by the server.
     */
    private boolean select;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Every object Gson builds starts with false, since the JSON carries no such field.
     */
    public boolean isSelect() {
        return select;
    }

    /**
     * The field is not transient, so a value set here is kept when the object is serialized.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
