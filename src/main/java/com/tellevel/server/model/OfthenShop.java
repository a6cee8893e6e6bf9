/*
 * Holds one often-bought bill and its goods as Gson reads them, with a local select flag. Nothing
 * is computed here; the goods come in as GoodslistInfo entries.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An often-bought bill with its goods, filled by Gson. select is local UI state.
 */
public class OfthenShop implements Serializable {
    /**
     * Text id of the bill.
     */
    private String billId;
    private String billName;
    /**
     * A primitive int, so a missing address id stays 0.
     */
    private int addressId;
    /**
     * Null when the reply has no goods list, so check it before iterating.
     */
    private ArrayList<GoodslistInfo> goodslistInfo;
    /**
     * Local selection flag, not sent by the server.
     */
    private boolean select;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public ArrayList<GoodslistInfo> getGoodslistInfo() {
        return goodslistInfo;
    }

    public void setGoodslistInfo(ArrayList<GoodslistInfo> goodslistInfo) {
        this.goodslistInfo = goodslistInfo;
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
