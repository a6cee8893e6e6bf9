/*
 * Groups one store's goods for order submission: the buyer and store ids, store name, order money
 * and buyer message as texts, plus goodsListInfo. goodsListInfo is a list of goodsListInfos, which
 * Gson writes as a nested array under that field name. Unlike most models here, it does not
 * implement Serializable, so it cannot go through Java serialization.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

/**
 * One shop of the "shopListInfo" array sent when an order is submitted (serialized with Gson).
 */
public class shopListInfo {
    private String buyerId;
    private String storeId;
    private String storeName;
    /**
     * orderMoney is text set by the caller. Nothing here checks that it matches the prices and
     * counts of the goods lines.
     */
    private String orderMoney;
    private String message;
    private ArrayList<goodsListInfos> goodsListInfo;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<goodsListInfos> getGoodsListInfo() {
        return goodsListInfo;
    }

    public void setGoodsListInfo(ArrayList<goodsListInfos> goodsListInfo) {
        this.goodsListInfo = goodsListInfo;
    }
}
