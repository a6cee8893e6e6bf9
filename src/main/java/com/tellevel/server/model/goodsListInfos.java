/*
 * Describes one goods line of a submitted order with six String properties. By default Gson writes
 * each non-null field under its field name, so these names form the request's keys and a null
 * field is left out.
 */
package com.tellevel.server.model;

/**
 * One goods entry of a shopListInfo sent when an order is submitted (serialized with Gson).
 */
public class goodsListInfos {
    private String goodsId;
    private String goodsName;
    /**
     * goodsNum and goodsPrice are sent as text, so whatever format the caller sets, such as "2" or
     * "10.50", reaches the server unchanged.
     */
    private String goodsNum;
    private String goodsPrice;
    private String goodsRemark;
    private String deliveryMode;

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

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }
}
