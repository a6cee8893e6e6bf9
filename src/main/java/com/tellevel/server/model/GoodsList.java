/*
 * Plain holder for one goods line sent with an order. Gson writes the three text fields under
 * their own names, and with its default settings it leaves out any field that is null, such as a
 * remark that was never set.
 */
package com.tellevel.server.model;

/**
 * Goods id and count inside a ReqOrderGoodsSpuList (serialized with Gson).
 */
public class GoodsList {
    private String goodsId;
    private String goodsNum;
    private String goodsRemark;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }
}
