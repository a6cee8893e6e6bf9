/*
 * Holds the details of one goods line as a serializable bean. Each private field is read and
 * written only through its matching getter and setter, with no checks and no values worked out
 * from other fields. Prices, freight and counts such as minNum, saleNum and moq are kept as
 * strings. goodsNum, goodsCommonid, deliveryMode, isInvoice and isPresell are ints. goodslists
 * keeps a list of these objects, one for each item in its group.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and bytes written before the change
 * then fail to read back.
 */
public class ListDetailEntity implements Serializable {
    private String areaName;
    private String brandName;
    private String goodsJingle;
    /**
     * This is an int, so an object whose setter was never called reports 0 rather than null.
     */
    private int deliveryMode;
    private String goodsFreight;
    private String supName;
    /**
     * This is an int flag that stays 0 until set. Nothing here limits it to particular values.
     */
    private int isInvoice;
    /**
     * Counts such as this one are strings, so callers must parse them before comparing. For
     * example, "10" must become 10 before it is checked against goodsNum.
     */
    private String minNum;
    private String saleNum;
    private String deliveryPlace;
    private String moq;
    /**
     * This int stays 0 until set, the same as isInvoice.
     */
    private int isPresell;
    /**
     * 产地
     */
    private String placeOrigin;
    /**
     * This quantity is an int, unlike the string counts above, so it can be used in arithmetic
     * without parsing.
     */
    private int goodsNum;
    /**
     * The id is a String here, but ReserveCommodity keeps goodsId as an int. Moving a value
     * between the two needs a parse or toString.
     */
    private String goodsId;
    private int goodsCommonid;
    private String goodsName;
    /**
     * Prices are strings, for example "12.50". Nothing here checks that they hold a number, so
     * sums must parse them first.
     */
    private String goodsPrice;
    private String goodsMarketprice;
    private String packingUnit;
    private String goodsImage;
    private String specName;
    private String tagName;
    /**
     * Read this together with weightUnit, which names the unit this price is given per. The two
     * are set separately, and nothing keeps them in step.
     */
    private String goodsWeightPrice;
    private String weightUnit;

    private String goodsRemark;//备注
    private String goodsSalenum ;//  销量

    public int getIsPresell() {
        return isPresell;
    }

    public void setIsPresell(int isPresell) {
        this.isPresell = isPresell;
    }

    public String getMoq() {
        return moq;
    }

    public void setMoq(String moq) {
        this.moq = moq;
    }

    public String getDeliveryPlace() {
        return deliveryPlace;
    }

    public void setDeliveryPlace(String deliveryPlace) {
        this.deliveryPlace = deliveryPlace;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public int getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(int isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getSupName() {
        return supName;
    }

    public void setSupName(String supName) {
        this.supName = supName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPlaceOrigin() {
        return placeOrigin;
    }

    public void setPlaceOrigin(String placeOrigin) {
        this.placeOrigin = placeOrigin;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getGoodsWeightPrice() {
        return goodsWeightPrice;
    }

    public void setGoodsWeightPrice(String goodsWeightPrice) {
        this.goodsWeightPrice = goodsWeightPrice;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getGoodsJingle() {
        return goodsJingle;
    }

    public void setGoodsJingle(String goodsJingle) {
        this.goodsJingle = goodsJingle;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(int goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsMarketprice() {
        return goodsMarketprice;
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
