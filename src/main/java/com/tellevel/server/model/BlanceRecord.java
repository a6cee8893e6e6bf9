/*
 * Holds one top-up of the account balance as the server reports it, with a getter and setter per
 * field and no logic of its own. Amount, state code and time stamps all arrive as text and are
 * left unparsed, so callers convert and compare them.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One balance top-up record, filled by Gson. createTime and finishTime are time stamps as text.
 * payState: "0" unpaid, "1" paid, "2" done, "9" closed. uploadTicket 0 means no transfer ticket yet.
 */
public class BlanceRecord implements Serializable {
    /**
     * A primitive int, so a missing id stays 0.
     */
    private int fillId;
    private String fillNo;
    /**
     * Text amount; parse it before any sum, and check for null first, because parsing null throws.
     */
    private String fillAmount;
    private String paymentCode;
    /**
     * Compare with equals against the code strings; a null or unknown code matches none of them,
     * so callers need a fallback branch.
     */
    private String payState;
    private String accountName;
    private String bankName;
    private String bankCard;
    /**
     * Null until the reply carries a transfer code.
     */
    private String transferCode;
    private String createTime;
    /**
     * May be missing while the top-up is still unfinished, in which case it stays null.
     */
    private String finishTime;
    /**
     * A primitive int, so a value absent from the JSON reads as 0 and looks the same as a record
     * with no ticket uploaded.
     */
    private int uploadTicket;

    public int getFillId() {
        return fillId;
    }

    public void setFillId(int fillId) {
        this.fillId = fillId;
    }

    public String getFillNo() {
        return fillNo;
    }

    public void setFillNo(String fillNo) {
        this.fillNo = fillNo;
    }

    public String getFillAmount() {
        return fillAmount;
    }

    public void setFillAmount(String fillAmount) {
        this.fillAmount = fillAmount;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(String transferCode) {
        this.transferCode = transferCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getUploadTicket() {
        return uploadTicket;
    }

    public void setUploadTicket(int uploadTicket) {
        this.uploadTicket = uploadTicket;
    }
}
