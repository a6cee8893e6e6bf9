/*
 * Holds spec and stock data for one goods common id in one store. It carries lists of service
 * contents, spec entries and goods info entries, along with the packing unit, a stock count and a
 * store name. The list types match the ones in CommodityDetail, but no code here copies between
 * the two classes. Accessors only store and return references.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public class InfoEntity {
    private int goodsCommonId;
    private int storeId;
    private ArrayList<ServiceContent> serviceContents;
    private ArrayList<ListSpecEntity> listSpec;
    private ArrayList<ListGoodInfoEntity> listGoodInfo;
    private String packingUnit;        // 包装单位
    /**
     * A primitive int, so a stock count that was never set cannot be told apart from zero stock.
     */
    private int goodsStorage;          // 该规格下的商品库存
    private String storeName;

    public ArrayList<ServiceContent> getServiceContents() {
        return serviceContents;
    }

    public void setServiceContents(ArrayList<ServiceContent> serviceContents) {
        this.serviceContents = serviceContents;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    public int getGoodsCommonId() {
        return goodsCommonId;
    }

    public void setGoodsCommonId(int goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public ArrayList<ListSpecEntity> getListSpec() {
        return listSpec;
    }

    public void setListSpec(ArrayList<ListSpecEntity> listSpec) {
        this.listSpec = listSpec;
    }

    /**
     * Returns the stored list itself rather than a copy, and null if it was never set.
     */
    public ArrayList<ListGoodInfoEntity> getListGoodInfo() {
        return listGoodInfo;
    }

    public void setListGoodInfo(ArrayList<ListGoodInfoEntity> listGoodInfo) {
        this.listGoodInfo = listGoodInfo;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    /**
     * Accepts any int, including negatives; no stock check is done here.
     */
    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }
}
