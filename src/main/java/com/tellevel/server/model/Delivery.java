/*
 * Describes one delivery option: a title, an int type, a self-pick flag, two number and price
 * pairs (snum/sprice, xnum/xprice), and a cost text. All of them are plain stored values with
 * pass-through accessors, and none is computed here. The class is Serializable.
 */
package com.tellevel.server.model;

import java.io.Serializable;

public class Delivery implements Serializable{
    private String title;
    private int  type;
    /**
     * An int flag that reads 0 when it was never set.
     */
    private int isSelfPick;
    /**
     * The snum/sprice and xnum/xprice values are kept as text, and no arithmetic is done on them
     * here. priceRate therefore holds whatever text the caller set, not a value derived from these
     * pairs.
     */
    private String snum;
    private String sprice;
    private String xnum;
    private String xprice;
    private String priceRate;  //费用分析

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsSelfPick() {
        return isSelfPick;
    }

    public void setIsSelfPick(int isSelfPick) {
        this.isSelfPick = isSelfPick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getXnum() {
        return xnum;
    }

    public void setXnum(String xnum) {
        this.xnum = xnum;
    }

    public String getXprice() {
        return xprice;
    }

    public void setXprice(String xprice) {
        this.xprice = xprice;
    }

    public String getPriceRate() {
        return priceRate;
    }

    public void setPriceRate(String priceRate) {
        this.priceRate = priceRate;
    }
}
