/*
 * Holds one cart or bill row: ids, names, units and stock as received, the current unit price, and
 * the tier table in priceList. Ids, counts and stock are ints and the price is a double, so they
 * read 0 when the reply omits them. The class computes nothing: code that changes goodsNum must
 * look up the matching tier in priceList and set goodsPrice itself, since nothing here keeps the
 * two in step.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods row of the shopping cart or an often-bought bill, filled by Gson. goodsPrice follows
 * the price tier in priceList. select is local UI state.
 */
public class validlistInfo implements Serializable {
    private int cartId;
    private int goodsId;
    /**
     * commonid is text while goodsId and storeId are ints, so they cannot be compared directly.
     */
    private String commonid;
    private int storeId;
    private String goodsName;
    private String goodsImage;
    private int goodsNum;
    /**
     * goodsPrice is a double, so a total such as 3 × 0.1 may come out as 0.30000000000000004 and
     * should be rounded before display.
     */
    private double goodsPrice;
    private String goodsWeightPrice;
    private String weightUnit;
    private String packingUnit;
    private String unitName;
    private String specName;
    /**
     * goodsStorage is the stock as an int. Nothing here stops goodsNum from exceeding it.
     */
    private int goodsStorage;
    private String goodsRemark;
    /**
     * Take tiers of 1 to 9 at 5.00 and of 10 upward (maxNum null) at 4.50. A goodsNum of 12 falls
     * in the open-ended tier, so the price to set is 4.50.
     */
    private ArrayList<PriceList> priceList;
    /**
     * Local selection flag, not sent by the server.
     */
    private boolean select;

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsWeightPrice() {
        return goodsWeightPrice;
    }

    public void setGoodsWeightPrice(String goodsWeightPrice) {
        this.goodsWeightPrice = goodsWeightPrice;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }

    public ArrayList<PriceList> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<PriceList> priceList) {
        this.priceList = priceList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
