/*
 * Holds one goods line within an order: name, ids, spec text, unit, image, count, price, freight,
 * refund details and delivery mode. Weighed goods also carry a nested CmInfo. The class is
 * Serializable, and since its CmInfo field is Serializable too, the nested weight data can travel
 * with it. The goods id field can be reached through two accessor pairs that differ only in case,
 * and the two pairs share the one field.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * Fields left unset keep Java defaults: 0 for ints, and null for the Double price, the strings and
 * cmInfo.
 */
public class GoodList implements Serializable {
    private String goodsName;           //商品名称
    private int goodsCommonId;
    private String goodsMessage;        //规格ID组成的json数据，用于所有的规格ID
    /**
     * The single store behind both getGoodsid/setGoodsid and getGoodsId/setGoodsId; a write
     * through either pair is seen by both getters.
     */
    private int goodsid;                //商品id
    private String unitName;            //单位
    private String goodsImage;          //商品图片
    private String specDesc;            //规格
    private int goodsNum;               //数量
    /**
     * A boxed Double, so it can be null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double goodsPrice;          //价格
    private int isAllowRefund;          //是否允许退货（0不允许,1允许）
    /**
     * Unlike the int flags beside it, this flag is a String, so it must be compared as text ("1"
     * rather than 1), and it may be null.
     */
    private String isCm;                //0为不是重量商品，1为是重量商品
    private String goodsFreight;        //预期运费
    /**
     * A primitive int, so a fresh instance reads 0, which the comment treats as no refund applied
     * for.
     */
    private int refundId;               //==0表示没有申请过退款 否则可以进入到退款单
    private int isPresell;
    private int deliveryMode;
    /**
     * Expected to be present only for weighed goods; it stays null unless it is set, so check it
     * before reading the weights.
     */
    private CmInfo cmInfo;
    private String goodsRemark;          //退款原因


    /**
     * An explicit no-argument constructor that leaves every field at its default; all values
     * arrive through setters.
     */
    public GoodList() {
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public CmInfo getCmInfo() {
        return cmInfo;
    }

    public void setCmInfo(CmInfo cmInfo) {
        this.cmInfo = cmInfo;
    }

    public String getIsCm() {
        return isCm;
    }

    public void setIsCm(String isCm) {
        this.isCm = isCm;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public int getRefundId() {
        return refundId;
    }

    public void setRefundId(int refundId) {
        this.refundId = refundId;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public int getIsAllowRefund() {
        return isAllowRefund;
    }

    public void setIsAllowRefund(int isAllowRefund) {
        this.isAllowRefund = isAllowRefund;
    }

    public int getIsPresell() {
        return isPresell;
    }

    public void setIsPresell(int isPresell) {
        this.isPresell = isPresell;
    }

    /**
     * A second name for the same goodsid field as getGoodsid above; it returns the same value.
     */
    public int getGoodsId() {
        return goodsid;
    }

    public void setGoodsId(int goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsCommonId() {
        return goodsCommonId;
    }

    public void setGoodsCommonId(int goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public Double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(Double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsMessage() {
        return goodsMessage;
    }

    public void setGoodsMessage(String goodsMessage) {
        this.goodsMessage = goodsMessage;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }
}
