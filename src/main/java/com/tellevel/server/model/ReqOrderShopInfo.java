/*
 * The store level of the request: a store id, the store's freight string and its
 * ReqOrderGoodsSpuList groups. Together these nest as store, then spu group, then goods.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

/**
 * C端下单，店铺级
 */
public class ReqOrderShopInfo {
    private String storeId;//store_id
    private String shopFreight;
    /**
     * Stored by reference and null until set.
     */
    private ArrayList<ReqOrderGoodsSpuList> spuList;

    public String getShopFreight() {
        return shopFreight;
    }

    public void setShopFreight(String shopFreight) {
        this.shopFreight = shopFreight;
    }

    public ArrayList<ReqOrderGoodsSpuList> getSpuList() {
        return spuList;
    }

    public void setSpuList(ArrayList<ReqOrderGoodsSpuList> spuList) {
        this.spuList = spuList;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
