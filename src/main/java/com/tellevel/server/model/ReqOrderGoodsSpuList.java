/*
 * A request-side group of goods that share one common id, with its freight and type as strings and
 * a list of GoodsList entries. ReqOrderShopInfo holds a list of these groups for each store.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

/**
 * C端下单 Spu级处理
 */
public class ReqOrderGoodsSpuList {
    private String commonId;//goods_commonid
    private String spuFreight;//goods_freight
    private String type;//商品大类type
    /**
     * This stays null until setGoodsList runs. The setter stores the caller's list reference.
     */
    private ArrayList<GoodsList> goodsList;

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public ArrayList<GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }

    public String getSpuFreight() {
        return spuFreight;
    }

    public void setSpuFreight(String spuFreight) {
        this.spuFreight = spuFreight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
