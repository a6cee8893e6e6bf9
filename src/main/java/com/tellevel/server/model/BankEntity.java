/*
 * Holds one bank card bound to the account, with a getter and setter per field and no logic of its
 * own. Gson fills the server fields, while select is only ever changed by callers.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * A bound bank card, filled by Gson. isDefault is "1" for the default card. select is local UI
 * state.
 */
public class BankEntity implements Serializable {
    private String cardId;
    /**
     * Kept exactly as the server sends it; nothing here masks or formats the number.
     */
    private String cardNo;
    private String bankName;
    private String bankImage;
    private String bindName;  //持卡人
    private String idNum;  //证件号
    /**
     * A String, so test it as "1".equals(isDefault); that form also treats a null value as not
     * default.
     */
    private String isDefault;
    /**
     * Local selection flag, not sent by the server.
     */
    private boolean select;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankImage() {
        return bankImage;
    }

    public void setBankImage(String bankImage) {
        this.bankImage = bankImage;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * False on every object Gson builds, since the reply has no such field.
     */
    public boolean isSelect() {
        return select;
    }

    /**
     * Not transient, so the flag is kept when the object is serialized.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
