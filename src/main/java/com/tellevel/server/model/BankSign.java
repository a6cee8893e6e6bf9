package com.tellevel.server.model;

import java.io.Serializable;

/**
 * Reply of the bank card sign step, filled by Gson; payOrderCode is needed for the pay step.
 */
public class BankSign implements Serializable {
    private String payOrderCode;

    public String getPayOrderCode() {
        return payOrderCode;
    }

    public void setPayOrderCode(String payOrderCode) {
        this.payOrderCode = payOrderCode;
    }
}
