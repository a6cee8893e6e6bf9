/*
 * Holds one order line for a balance payment. It keeps the goods id and count, order code and id,
 * price, payable, paid, order money, freight, spec, tag, packing unit, name, image and time, plus
 * an int flag for whether a balance is still owed. Every amount is stored as a string, and the
 * accessors only store and return references, so any sum or comparison among the money fields must
 * be done by the caller. This class is not Serializable.
 */
package com.tellevel.server.model;

public class Difference {
    private int goodsId;      //商品id
    private int goodsNum;      //商品数量
    /**
     * A new instance reads 0, so until it is set the line counts as still needing a balance
     * payment.
     */
    private int isArrival;      //0需要尾款，1不需要尾款
    private String orderCode;      //订单编号
    private String goodsPrice;      //商品价格
    /**
     * The payable, prepaid and order-money strings are independent: nothing here checks that paid
     * plus payable equals the order money, and no rounding or number format is enforced.
     */
    private String amountPayable;      //应付款
    private String orderMoney;      //订单金额
    private String orderFreight;      //订单运费
    private String specName;      //规格名称
    private String tagName;
    /**
     * The time is free text, with no format check or parsing.
     */
    private String addTime;
    private String packingUnit;
    private String goodsName;      //商品名称
    private String prepaidAmount;      //已付款
    /**
     * The order id is a String while goodsId is an int; the orderCode above is a separate value
     * with its own accessors.
     */
    private String orderId;      //订单ID
    private String goodsImage;      //商品图片地址

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public int getIsArrival() {
        return isArrival;
    }

    public void setIsArrival(int isArrival) {
        this.isArrival = isArrival;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(String amountPayable) {
        this.amountPayable = amountPayable;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(String prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    /**
     * Any int is accepted, including zero or a negative count.
     */
    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getOrderFreight() {
        return orderFreight;
    }

    public void setOrderFreight(String orderFreight) {
        this.orderFreight = orderFreight;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
