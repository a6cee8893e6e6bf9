/*
 * A serializable store entry inside an OrderInfo. It holds the store id, the store's freight as a
 * string and the goodslists groups ordered from that store.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopList implements Serializable {
    private String storeId;// 店铺id
    private String shopFreight;//	运费
    /**
     * Each goodslists element holds its own ListDetailEntity list, so item details sit two levels
     * below the store.
     */
    private ArrayList<goodslists> goodsList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getShopFreight() {
        return shopFreight;
    }

    public void setShopFreight(String shopFreight) {
        this.shopFreight = shopFreight;
    }

    public ArrayList<goodslists> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<goodslists> goodsList) {
        this.goodsList = goodsList;
    }
}
