/*
 * Holds one line of the points history, with a getter and setter per field and no logic of its
 * own.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One points record, filled by Gson. type "1" is a gain, anything else a deduction.
 */
public class IntegralList implements Serializable {
    /**
     * Test it as "1".equals(type), so a null type falls to the deduction side instead of throwing.
     */
    private String type;
    private String orderCode;
    /**
     * Points as text; parse it before adding, and check for null first.
     */
    private String orderPointscount;
    /**
     * Time as text, passed on unparsed.
     */
    private String paymentTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderPointscount() {
        return orderPointscount;
    }

    public void setOrderPointscount(String orderPointscount) {
        this.orderPointscount = orderPointscount;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }
}
