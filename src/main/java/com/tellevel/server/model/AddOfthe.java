package com.tellevel.server.model;

/**
 * One entry of the "reqList" sent to add goods to often-bought bills (serialized with Gson).
 * billId may hold several bill ids joined by commas.
 */
public class AddOfthe {
    private String buyerId;
    private int goodsId;
    private String goodsNum;
    private String billId;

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

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
