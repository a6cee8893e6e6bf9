/*
 * Plain mutable holder for one shipment record: a numeric shipping id and batch number, a shipping
 * code, an express name, an integer status and a list of GoodList items, each read and written
 * through a getter and setter pair with no validation.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

public  class  listShipping{
     private  int shippingId;
     private  int batchNo;
     private   String shippingCode;
     private   String  expressName;
     private  int  shippingStatus;
     /**
      * Getter and setter hand over this same list reference, so changes made to the list through
      * either side show up in this object.
      */
     private ArrayList<GoodList> listGoodsInfo;

    public int getShippingId() {
        return shippingId;
    }

    public void setShippingId(int shippingId) {
        this.shippingId = shippingId;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(int batchNo) {
        this.batchNo = batchNo;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public int getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(int shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public ArrayList<GoodList> getListGoodsInfo() {
        return listGoodsInfo;
    }

    public void setListGoodsInfo(ArrayList<GoodList> listGoodsInfo) {
        this.listGoodsInfo = listGoodsInfo;
    }
}
