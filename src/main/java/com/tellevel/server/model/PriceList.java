package com.tellevel.server.model;

import java.io.Serializable;

/**
 * One price tier of cart goods, filled by Gson. minNum and maxNum are integer text; maxNum is null
 * for the open-ended tier.
 */
public class PriceList implements Serializable {
    private String minNum;
    private String maxNum;
    private String price;

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
