/*
 * Links one store id to its list of validlistInfo entries.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public class ShopKeyEntity {
    private String storeId;
    private ArrayList<validlistInfo> validlistInfo;

    /**
     * This getter and setShopKeyList are the only accessors that read and write storeId.
     */
    public String getShopKeyList() {
        return storeId;
    }

    public void setShopKeyList(String shopKeyList) {
        this.storeId = shopKeyList;
    }

    public ArrayList<validlistInfo> getValidlistInfo() {
        return validlistInfo;
    }

    public void setValidlistInfo(ArrayList<validlistInfo> validlistInfo) {
        this.validlistInfo = validlistInfo;
    }
}
