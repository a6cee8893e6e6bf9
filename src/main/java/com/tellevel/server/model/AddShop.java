package com.tellevel.server.model;

/**
 * One entry of the "reqList" sent to add goods to the shopping cart (serialized with Gson).
 */
public class AddShop {
    private String buyerId;
    private int goodsId;
    private String num;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
