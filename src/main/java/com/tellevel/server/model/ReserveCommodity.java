/*
 * A serializable bean for a presale deposit item. It carries goods and store identity, price
 * strings such as goodsMoney, prepaidAmount and difference, spec and packing text, a count, and
 * both the offered delivery modes and the chosen one. Every field goes through plain accessors,
 * and no field is derived from another. For example, difference is stored as given rather than
 * computed from goodsMoney and prepaidAmount.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预售订金
 */
public class ReserveCommodity implements Serializable {
    private String goodsName;
    /**
     * An int here, while ListDetailEntity holds goodsId as a String. Integer.parseInt on a
     * non-numeric id throws NumberFormatException.
     */
    private int goodsId;
    /**
     * An int, while ShopList and ReqOrderShopInfo keep storeId as a String.
     */
    private int storeId;
    private String storeName;
    private String goodsFreight;
    /**
     * This int stays 0 until set.
     */
    private int type;
    private String goodsMoney;
    private String goodsImage;
    /**
     * Stored as a string exactly as supplied. Changing goodsMoney or prepaidAmount leaves it as it
     * was.
     */
    private String difference;
    private String prepaidAmount;
    private String specName;
    private String tagName;
    private String goodsPrice;
    private int goodsCommonid;
    private String packingUnit;
    /**
     * An int count that stays 0 until set.
     */
    private int goodsNum;
    private String startPricing;
    /**
     * The list of Delivery options. It is stored by reference and stays null until set.
     */
    private ArrayList<Delivery> deliveryModeList ;
    /**
     * The chosen mode is a plain int. Nothing here checks it against deliveryModeList.
     */
    private int deliveryMode;

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStartPricing() {
        return startPricing;
    }

    public void setStartPricing(String startPricing) {
        this.startPricing = startPricing;
    }

    public ArrayList<Delivery> getDeliveryModeList() {
        return deliveryModeList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show here.
     */
    public void setDeliveryModeList(ArrayList<Delivery> deliveryModeList) {
        this.deliveryModeList = deliveryModeList;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(String prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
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

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(int goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }


    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
