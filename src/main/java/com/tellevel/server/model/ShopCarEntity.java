/*
 * Cart data for one user key. It holds ShopKeyEntity entries that group valid items by store, plus
 * separate failed and no-stock lists of validlistInfo. Every list is stored by reference and stays
 * null until its setter runs.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public class ShopCarEntity {
    private ArrayList<ShopKeyEntity> shopKeyList;
    /**
     * Both lists are declared in one statement and are set independently.
     */
    private ArrayList<validlistInfo> faillistInfo, noStocklistInfo;
    private String userKey;

    public ArrayList<ShopKeyEntity> getShopKeyList() {
        return shopKeyList;
    }

    public void setShopKeyList(ArrayList<ShopKeyEntity> shopKeyList) {
        this.shopKeyList = shopKeyList;
    }

    public ArrayList<validlistInfo> getNoStocklistInfo() {
        return noStocklistInfo;
    }

    public void setNoStocklistInfo(ArrayList<validlistInfo> noStocklistInfo) {
        this.noStocklistInfo = noStocklistInfo;
    }

    public ArrayList<validlistInfo> getFaillistInfo() {
        return faillistInfo;
    }

    public void setFaillistInfo(ArrayList<validlistInfo> faillistInfo) {
        this.faillistInfo = faillistInfo;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
