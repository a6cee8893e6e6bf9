/*
 * A serializable group of goods under one common id. It holds the group's freight and type as
 * strings, the Delivery modes offered and a ListDetailEntity list with each item's details.
 * ShopList keeps a list of these groups for each store.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

public class goodslists implements Serializable{
    private String commonId;
    private String goodsFreight;
    private String type;
    /**
     * Stored by reference and null until set.
     */
    private ArrayList<Delivery> deliveryModeList ;


    /**
     * Each element carries one item's details. The list is null until setGoodslist runs.
     */
    private ArrayList<ListDetailEntity> goodslist;

    public ArrayList<Delivery> getDeliveryModeList() {
        return deliveryModeList;
    }

    public void setDeliveryModeList(ArrayList<Delivery> deliveryModeList) {
        this.deliveryModeList = deliveryModeList;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ListDetailEntity> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(ArrayList<ListDetailEntity> goodslist) {
        this.goodslist = goodslist;
    }
}
