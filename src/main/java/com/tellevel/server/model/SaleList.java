/*
 * Pairs an int reason id with its display text. reasonId reads 0 when the reply omits it, so a 0
 * cannot be told apart from a missing id.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One after-sale reason, filled by Gson.
 */
public class SaleList implements Serializable {
    private int reasonId;
    private String reasonInfo;

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonInfo() {
        return reasonInfo;
    }

    public void setReasonInfo(String reasonInfo) {
        this.reasonInfo = reasonInfo;
    }
}
