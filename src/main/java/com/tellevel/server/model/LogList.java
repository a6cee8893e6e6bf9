/*
 * Holds one step of an after-sale history, with a getter and setter per field and no logic of its
 * own. Every value, states and amount included, stays text, so callers compare codes with equals
 * and parse numbers themselves.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One step of an after-sale history, filled by Gson. The states are text codes. picInfo holds
 * picture urls joined by commas, or null.
 */
public class LogList implements Serializable {
    private String refundId;
    /**
     * Compare with equals, as with refundState; a null state matches no code.
     */
    private String actionState;
    private String refundState;
    private String operatorRole;
    private String operatorAction;
    private String operatorRemark;
    private String reason;
    /**
     * Text amount; parsing null throws, so check it first.
     */
    private String refundAmount;
    /**
     * Check for null before splitting. Splitting "a.jpg,b.jpg" on commas gives two entries, and an
     * empty string gives one empty entry, not an empty list.
     */
    private String picInfo;
    /**
     * Time as text, shown as sent.
     */
    private String time;

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getActionState() {
        return actionState;
    }

    public void setActionState(String actionState) {
        this.actionState = actionState;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getOperatorRole() {
        return operatorRole;
    }

    public void setOperatorRole(String operatorRole) {
        this.operatorRole = operatorRole;
    }

    public String getOperatorAction() {
        return operatorAction;
    }

    public void setOperatorAction(String operatorAction) {
        this.operatorAction = operatorAction;
    }

    public String getOperatorRemark() {
        return operatorRemark;
    }

    public void setOperatorRemark(String operatorRemark) {
        this.operatorRemark = operatorRemark;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
