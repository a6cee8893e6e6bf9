/*
 * Holds one invoice profile: company, title, tax code, registered address, phone, bank name and
 * account, an id, a state, a default marker and a selection flag. All values except the selection
 * flag are strings kept exactly as set. The class is Serializable, and its accessors only store
 * and return values.
 */
package com.tellevel.server.model;

import java.io.Serializable;

public class Invoice implements Serializable{
    private String invCompany;
    private String invTitle;
    private String invRegBname;
    private String invId;
    /**
     * A primitive boolean with a capitalised name, so it reads false until set. Its accessors use
     * the lowercase property name select.
     */
    private boolean Select;
    private String invCode;
    /**
     * The state is free text, and no set of allowed values is enforced.
     */
    private String invState;
    private String invRegPhone;
    private String invRegBaccount;
    private String invRegAddr;
    /**
     * This default marker is a String, while the selection flag is a boolean, so the two must be
     * compared in different ways.
     */
    private String isDefault;

    public String getInvTitle() {
        return invTitle;
    }

    public void setInvTitle(String invTitle) {
        this.invTitle = invTitle;
    }

    public String getInvState() {
        return invState;
    }

    public void setInvState(String invState) {
        this.invState = invState;
    }

    public String getInvRegPhone() {
        return invRegPhone;
    }

    public void setInvRegPhone(String invRegPhone) {
        this.invRegPhone = invRegPhone;
    }

    public String getInvCode() {
        return invCode;
    }

    public void setInvCode(String invCode) {
        this.invCode = invCode;
    }

    public String getInvRegAddr() {
        return invRegAddr;
    }

    public void setInvRegAddr(String invRegAddr) {
        this.invRegAddr = invRegAddr;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getInvRegBaccount() {
        return invRegBaccount;
    }

    public void setInvRegBaccount(String invRegBaccount) {
        this.invRegBaccount = invRegBaccount;
    }

    public String getInvCompany() {
        return invCompany;
    }

    public void setInvCompany(String invCompany) {
        this.invCompany = invCompany;
    }

    public String getInvId() {
        return invId;
    }

    public void setInvId(String invId) {
        this.invId = invId;
    }

    public String getInvRegBname() {
        return invRegBname;
    }

    public void setInvRegBname(String invRegBname) {
        this.invRegBname = invRegBname;
    }

    public boolean isSelect() {
        return Select;
    }

    /**
     * The parameter select and the field Select differ only in case, so this assignment needs no
     * this. qualifier.
     */
    public void setSelect(boolean select) {
        Select = select;
    }
}
