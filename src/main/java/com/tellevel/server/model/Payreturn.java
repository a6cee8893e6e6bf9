/*
 * Holds six values of a completed payment as plain properties, with matching getters and setters
 * and no logic. It is Serializable, and every field is a String or an int, so the whole object can
 * go through Java serialization.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * The result of a finished payment, shown on the pay success screen.
 */
public class Payreturn implements Serializable {
    private String orderId;
    private String orderCode;
    private String orderMoney;
    /**
     * Unlike the other fields, orderType is an int, so it reads 0 when never set, while the String
     * fields read null.
     */
    private int orderType;
    private String payOrderCode;
    private String payWay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPayOrderCode() {
        return payOrderCode;
    }

    public void setPayOrderCode(String payOrderCode) {
        this.payOrderCode = payOrderCode;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
