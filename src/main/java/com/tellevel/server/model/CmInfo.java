/*
 * Holds weight figures for one item as plain text: the goods' total weight, a pay-back amount, a
 * shortfall weight, the weight actually refunded, a unit and a refund state. Each setter stores
 * the reference it is given, and each getter returns it, with no parsing or checks. GoodList
 * carries one of these, and since both classes are Serializable the pair can be serialized
 * together.
 */
package com.tellevel.server.model;

import java.io.Serializable;

public class CmInfo implements Serializable {
    private String goodsTotalWeight;
    private String payBack;
    private String lessWeight;
    private String cmTotalWeight;        //实际退重量
    /**
     * The unit is kept apart from the weight strings, and nothing here joins them, so a reader
     * must pair each weight with this unit itself.
     */
    private String weightUnit;
    private String refundState;          //退款状态

    public String getGoodsTotalWeight() {
        return goodsTotalWeight;
    }

    public void setGoodsTotalWeight(String goodsTotalWeight) {
        this.goodsTotalWeight = goodsTotalWeight;
    }

    public String getPayBack() {
        return payBack;
    }

    public void setPayBack(String payBack) {
        this.payBack = payBack;
    }

    public String getLessWeight() {
        return lessWeight;
    }

    public void setLessWeight(String lessWeight) {
        this.lessWeight = lessWeight;
    }


    public String getCmTotalWeight() {
        return cmTotalWeight;
    }

    public void setCmTotalWeight(String cmTotalWeight) {
        this.cmTotalWeight = cmTotalWeight;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
