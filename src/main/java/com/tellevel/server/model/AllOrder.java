/*
 * Holds one order as the server describes it: header fields such as number, state and amounts, the
 * goods lines in listGood, and a transfer record that is set only through setTransfer. Every
 * member is a getter or setter and nothing is derived here, so totals, state checks and parsing
 * all happen in the callers.
 */
package com.tellevel.server.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order of the order list or order detail, filled by Gson. Amounts are text; parse them before
 * arithmetic. orderState is a text code ("0", "10", "15", "20", "30", "40", "90"). transfer is not
 * part of the JSON; the screens build it from the transfer ticket data.
 */
public class AllOrder implements Serializable {
    /**
     * Text id, kept apart from orderSn, which is a second text identifier of the order.
     */
    private String orderId;
    private String orderSn;
    /**
     * A String code, so compare it with equals against values such as "20"; == on strings compares
     * references and can fail for equal text.
     */
    private String orderState;
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int orderType;
    private String addTime;
    /**
     * Parsing a null amount throws a NullPointerException, so check for null before turning it
     * into a number.
     */
    private String orderAmount;
    private String shippingFee;
    /**
     * A missing deposit, like a missing final payment below, stays null rather than zero.
     */
    private String bookDownPayment;  //定金
    private String bookFinalPayment;  //尾款
    private String invoiceAmount;
    /**
     * A primitive int; when the JSON omits it the value is 0.
     */
    private int isAllowInvoice;
    /**
     * Also 0 when the reply carries no invoice id.
     */
    private int openInvoiceId;
    private String payWay;
    private String packingUnit;
    private String specValue;
    /**
     * Null when the reply has no goods list, so check it before iterating. For an AllOrder to go
     * through Java serialization, GoodList must be Serializable as well.
     */
    private ArrayList<GoodList> listGood;
    /**
     * Null until a caller sets it, and the Transfer class must be Serializable too for the order
     * to serialize.
     */
    private Transfer transfer;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getBookDownPayment() {
        return bookDownPayment;
    }

    public void setBookDownPayment(String bookDownPayment) {
        this.bookDownPayment = bookDownPayment;
    }

    public String getBookFinalPayment() {
        return bookFinalPayment;
    }

    public void setBookFinalPayment(String bookFinalPayment) {
        this.bookFinalPayment = bookFinalPayment;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public int getIsAllowInvoice() {
        return isAllowInvoice;
    }

    public void setIsAllowInvoice(int isAllowInvoice) {
        this.isAllowInvoice = isAllowInvoice;
    }

    public int getOpenInvoiceId() {
        return openInvoiceId;
    }

    public void setOpenInvoiceId(int openInvoiceId) {
        this.openInvoiceId = openInvoiceId;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }

    public ArrayList<GoodList> getListGood() {
        return listGood;
    }

    public void setListGood(ArrayList<GoodList> listGood) {
        this.listGood = listGood;
    }

    /**
     * Returns null when no transfer has been attached.
     */
    public Transfer getTransfer() {
        return transfer;
    }

    public void setTransfer(Transfer transfer) {
        this.transfer = transfer;
    }
}
