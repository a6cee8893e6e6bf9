/*
 * Holds one goods entry of an often-bought bill, with a getter and setter per field and no logic
 * of its own. Counts that arrive as text stay text here, so callers parse them.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One goods entry of an often-bought bill, filled by Gson. goodsNum and storeId are integer text.
 * goodsState 1 means on sale. An entry named "添加" is the local add placeholder.
 */
public class GoodslistInfo implements Serializable {
    /**
     * Numeric goods id, while goodsCommonid beside it is text.
     */
    private int goodsId;
    private String goodsCommonid;
    private String goodsName;
    private String goodsImage;
    /**
     * Integer text such as "3"; Integer.parseInt throws on null, an empty string or a decimal like
     * "3.0", so callers must guard before parsing.
     */
    private String goodsNum;
    /**
     * A primitive int, so a missing state reads as 0, which is not the on-sale value 1.
     */
    private int goodsState;
    /**
     * Stock count; a missing value reads as 0.
     */
    private int goodsStorage;
    /**
     * Integer text like goodsNum, with the same parsing rules.
     */
    private String storeId;
    /**
     * Null when the reply carries no remark.
     */
    private String goodsRemark;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(String goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }
}
