/*
 * Carries one after-sale request flattened together with the order, store and single goods it
 * concerns, all as String properties with plain getters and setters. Because every value is text,
 * callers parse amounts, counts and ids themselves, and they must handle null for keys the reply
 * left out. Gson matches JSON keys to field names by default, so renaming a field changes which
 * key fills it.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * An after-sale request, filled by Gson. Ids, amounts and states are text. refunState (sic) is
 * the request state.
 */
public class SaleInfo implements Serializable {
    private String refundId;
    private String refundCode;
    private String refundType;
    /**
     * The misspelt name is part of the key mapping, so keep it as is unless the JSON key changes
     * too.
     */
    private String refunState;
    /**
     * refundMoney and goodsPrice are text, so sums need parsing first. A null or non-numeric value
     * fails to parse rather than becoming zero.
     */
    private String refundMoney;
    /**
     * refundAddTime and orderAddTime are kept as delivered. Util.stampToDate or getTimeDifference
     * can format them, but nothing here converts them.
     */
    private String refundAddTime;
    private String orderId;
    private String orderCode;
    private String orderAddTime;
    private String storeName;
    private String storePhone;
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsPrice;
    /**
     * goodsNum is text here, unlike the int goodsNum of a cart row, so it needs parsing before any
     * arithmetic.
     */
    private String goodsNum;
    private String specName;

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getRefundCode() {
        return refundCode;
    }

    public void setRefundCode(String refundCode) {
        this.refundCode = refundCode;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getRefunState() {
        return refunState;
    }

    public void setRefunState(String refunState) {
        this.refunState = refunState;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getRefundAddTime() {
        return refundAddTime;
    }

    public void setRefundAddTime(String refundAddTime) {
        this.refundAddTime = refundAddTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderAddTime() {
        return orderAddTime;
    }

    public void setOrderAddTime(String orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }
}
