/*
 * Describes one spec variant of a goods item: its id, price, stock, spec path, presale values and
 * weight-based prices. It is a mutable bean with one plain getter and setter for each field, and
 * it is not Serializable. Unlike ListDetailEntity, it keeps moq as an int.
 */
package com.tellevel.server.model;

public class ListGoodInfoEntity {
    private String goodsId;
    private String price;
    private String storage;//库存
    /**
     * specPath and specPatharr are stored independently. Setting one never updates the other, so
     * callers must keep them consistent.
     */
    private String specPath;
    private String[] specPatharr;
    private String priceLevel;//限时价
    /**
     * This int stays 0 until set.
     */
    private int moq;
    //预售
    private int isPresell;
    private String bookDownPayment;//预售定金
    private String marketPrice;//市场价
    private String goodsWeightPrice;//单位价格
    private String weightPriceLevel;//按重量计费限时价
    private String weightUnit;//单位

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWeightPriceLevel() {
        return weightPriceLevel;
    }

    public void setWeightPriceLevel(String weightPriceLevel) {
        this.weightPriceLevel = weightPriceLevel;
    }

    public String getGoodsWeightPrice() {
        return goodsWeightPrice;
    }

    public void setGoodsWeightPrice(String goodsWeightPrice) {
        this.goodsWeightPrice = goodsWeightPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getBookDownPayment() {
        return bookDownPayment;
    }

    public void setBookDownPayment(String bookDownPayment) {
        this.bookDownPayment = bookDownPayment;
    }

    public int getIsPresell() {
        return isPresell;
    }

    public void setIsPresell(int isPresell) {
        this.isPresell = isPresell;
    }

    public int getMoq() {
        return moq;
    }

    public void setMoq(int moq) {
        this.moq = moq;
    }

    /**
     * Returns the stored array itself, so writing to its elements changes this object's data.
     */
    public String[] getSpecPatharr() {
        return specPatharr;
    }

    /**
     * Keeps the caller's array reference, not a copy, so later changes the caller makes to the
     * array show up here.
     */
    public void setSpecPatharr(String[] specPatharr) {
        this.specPatharr = specPatharr;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getSpecPath() {
        return specPath;
    }

    public void setSpecPath(String specPath) {
        this.specPath = specPath;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }
}
