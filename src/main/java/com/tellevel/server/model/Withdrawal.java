/*
 * Holds one withdrawal as six texts: the amount, bank card, state code, two times and a failure
 * reason. It has plain getters and setters and does no parsing.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One withdrawal record, filled by Gson. takeoutState is a text code; the times are time stamps.
 */
public class Withdrawal implements Serializable {
    private String withdrawAmount;
    private String bankCard;
    /**
     * takeoutState is kept as a String, so comparisons against state codes must be text
     * comparisons, not int ones.
     */
    private String takeoutState;
    /**
     * createdTime and transferTime are raw stamps. Util.stampToDate treats up to ten digits as
     * seconds and longer ones as milliseconds, so 1500000000 and 1500000000000 format to the same
     * moment.
     */
    private String createdTime;
    private String transferTime;
    private String failedReason;

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getTakeoutState() {
        return takeoutState;
    }

    public void setTakeoutState(String takeoutState) {
        this.takeoutState = takeoutState;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }
}
