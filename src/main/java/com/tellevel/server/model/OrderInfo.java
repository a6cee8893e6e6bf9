/*
 * A serializable order summary. It holds the order total, buyer id, total freight and starting
 * price as strings, a submit flag as an int, and a list of ShopList entries that each carry one
 * store's goods.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
    /**
     * Totals are stored as given and are not computed from shopList. Whoever fills the object must
     * keep the totals and the list consistent.
     */
    private String sumOrderMoney;
    private String buyerId;
    private String sumFreight;
    private ArrayList<ShopList> shopList;
    /**
     * This int stays 0 until setIsSubmit is called.
     */
    private int isSubmit;//是否已提交订单数据
    private String startPricing;//起配价

    public String getStartPricing() {
        return startPricing;
    }

    public void setStartPricing(String startPricing) {
        this.startPricing = startPricing;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSumFreight() {
        return sumFreight;
    }

    public void setSumFreight(String sumFreight) {
        this.sumFreight = sumFreight;
    }

    public String getSumOrderMoney() {
        return sumOrderMoney;
    }

    public void setSumOrderMoney(String sumOrderMoney) {
        this.sumOrderMoney = sumOrderMoney;
    }

    public ArrayList<ShopList> getShopList() {
        return shopList;
    }

    public void setShopList(ArrayList<ShopList> shopList) {
        this.shopList = shopList;
    }
}
