package com.tellevel.server.model;

import java.io.Serializable;

/**
 * Bank transfer data of an order or top-up. Filled by Gson from the top-up and transfer-pay
 * replies, or built by hand from an order's transfer ticket. orderId is the business id; uploaded
 * tells whether the transfer ticket was uploaded.
 */
public class Transfer implements Serializable {
    private int orderId;
    private String fillNo;
    private String companyName;
    private String bankName;
    private String bankNo;
    private String transferMoney;
    private String transferCode;
    private String time;
    private boolean uploaded;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getFillNo() {
        return fillNo;
    }

    public void setFillNo(String fillNo) {
        this.fillNo = fillNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getTransferMoney() {
        return transferMoney;
    }

    public void setTransferMoney(String transferMoney) {
        this.transferMoney = transferMoney;
    }

    public String getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(String transferCode) {
        this.transferCode = transferCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
