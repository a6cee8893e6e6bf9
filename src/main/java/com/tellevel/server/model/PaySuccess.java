package com.tellevel.server.model;

import java.io.Serializable;

/**
 * What is about to be paid: order code, amount as text and order type.
 */
public class PaySuccess implements Serializable {
    private String orderCode;
    private String orderMoney;
    private int orderType;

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
}
