/*
 * Carries the data for one goods detail view. It holds identity (goodId, storeId), pricing and
 * deposit text, shipping fields, invoice and presale flags, and several lists: goods info entries,
 * spec entries, image strings, CountryName items and ServiceContent items. Every accessor passes
 * the stored reference straight through, so lists and the tag array returned to a caller are the
 * very objects held here. Unlike most of its sibling models, this class does not implement
 * Serializable.
 */
package com.tellevel.server.model;

import java.util.ArrayList;

/**
 * Fields that are never set stay at Java defaults: the int flags read 0 and the lists, array and
 * strings read null, so callers must check for null before iterating.
 */
public class CommodityDetail{
    private String qualityAssurance;
    /**
     * goodId and storeId are primitives, so a missing id cannot be told apart from an id of 0.
     */
    private int goodId;
    private int storeId;
    private String transImgUrl;  //运费说明:用于运费说明的图片
    private String countryName;
    private String packingUnit;  //包装单位
    private String countryLogo;
    private String goodsAttr;
    private String afterSale;
    private String weightUnit;       //重量单位
    /**
     * The deposit is text and is not tied to isPresell here; a deposit can be set while the flag
     * still reads 0.
     */
    private String bookDownPayment;  //定金
    private String serviceContent;
    private int transportType;
    /**
     * A new instance reads 0, which the comment below treats as not a deposit item.
     */
    private int isPresell;          //是不是定金商品:0-否 1-是
    /**
     * Defaults to 0, so an instance whose flag was never set reads as no invoice.
     */
    private int goodsVat;           //是否开发票(0:不开发票,1:开发票)
    private String deliveryCity;    //发货城市
    private ArrayList<ListGoodInfoEntity> listGoodInfo;
    /**
     * Spec entries and goodInfo entries are separate lists; nothing here matches one list to the
     * other or checks their sizes.
     */
    private ArrayList<ListSpecEntity> listSpec;
    private ArrayList<String> listImgs;
    private ArrayList<CountryName> mobileBody;

    /**
     * Stored and returned as the same array, so writing into the returned array changes this
     * object's tags.
     */
    private String[] listTag;      //["红色","送朋友"]
    private String expressFee;      //"快递￥10.00",
    private String transportDesc;      //"统一快递包邮旺季或特殊路线快递收费",
       /**
        * This list sits beside the single serviceContent string; the two are set independently and
        * nothing keeps them in agreement.
        */
       private ArrayList<ServiceContent> serviceContents;
    private String storeName;       //店铺名称
    private String goodName;       //商品标题
    private String goodPrice;       //商品价格
    /**
     * The per-spec price is separate text from goodPrice, and neither is computed from the other.
     */
    private String goodsWeightPrice;//指定规格的价格
    private String goodsJingle;

    /**
     * These accessors appear before the field they use; Java allows this because field order does
     * not affect method bodies.
     */
    public ListBrand getBrandOrSupplier() {
        return brandOrSupplier;
    }

    public void setBrandOrSupplier(ListBrand brandOrSupplier) {
        this.brandOrSupplier = brandOrSupplier;
    }

    /**
     * The field and its type share the spelling transportInfo; in the accessors below, the bare
     * name refers to this field.
     */
    private transportInfo transportInfo;
    private ListBrand brandOrSupplier;
    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public ArrayList<ListGoodInfoEntity> getListGoodInfo() {
        return listGoodInfo;
    }

    public void setListGoodInfo(ArrayList<ListGoodInfoEntity> listGoodInfo) {
        this.listGoodInfo = listGoodInfo;
    }

    public ArrayList<ListSpecEntity> getListSpec() {
        return listSpec;
    }

    public void setListSpec(ArrayList<ListSpecEntity> listSpec) {
        this.listSpec = listSpec;
    }

    public transportInfo getTransportInfo() {
        return transportInfo;
    }

    public void setTransportInfo(transportInfo transportInfo) {
        this.transportInfo = transportInfo;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getGoodsWeightPrice() {
        return goodsWeightPrice;
    }

    public void setGoodsWeightPrice(String goodsWeightPrice) {
        this.goodsWeightPrice = goodsWeightPrice;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public int getGoodsVat() {
        return goodsVat;
    }

    public void setGoodsVat(int goodsVat) {
        this.goodsVat = goodsVat;
    }

    public String getTransportDesc() {
        return transportDesc;
    }

    public void setTransportDesc(String transportDesc) {
        this.transportDesc = transportDesc;
    }

    public String getTransImgUrl() {
        return transImgUrl;
    }

    public void setTransImgUrl(String transImgUrl) {
        this.transImgUrl = transImgUrl;
    }

    public int getTransportType() {
        return transportType;
    }

    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public ArrayList<ServiceContent> getServiceContents() {
        return serviceContents;
    }

    public void setServiceContents(ArrayList<ServiceContent> serviceContents) {
        this.serviceContents = serviceContents;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getGoodsJingle() {
        return goodsJingle;
    }

    public void setGoodsJingle(String goodsJingle) {
        this.goodsJingle = goodsJingle;
    }

    public String getBookDownPayment() {
        return bookDownPayment;
    }

    public void setBookDownPayment(String bookDownPayment) {
        this.bookDownPayment = bookDownPayment;
    }

    public int getIsPresell() {
        return isPresell;
    }

    public void setIsPresell(int isPresell) {
        this.isPresell = isPresell;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public ArrayList<String> getListImgs() {
        return listImgs;
    }

    public void setListImgs(ArrayList<String> listImgs) {
        this.listImgs = listImgs;
    }

    public String getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(String packingUnit) {
        this.packingUnit = packingUnit;
    }

    public String getQualityAssurance() {
        return qualityAssurance;
    }

    public void setQualityAssurance(String qualityAssurance) {
        this.qualityAssurance = qualityAssurance;
    }

    public String getAfterSale() {
        return afterSale;
    }

    public void setAfterSale(String afterSale) {
        this.afterSale = afterSale;
    }

    /**
     * Hands back the live array rather than a copy; a null array is returned when no tags were
     * set.
     */
    public String[] getListTag() {
        return listTag;
    }

    public void setListTag(String[] listTag) {
        this.listTag = listTag;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * This list of CountryName items is independent of the countryName and countryLogo strings
     * above.
     */
    public ArrayList<CountryName> getMobileBody() {
        return mobileBody;
    }

    public void setMobileBody(ArrayList<CountryName> mobileBody) {
        this.mobileBody = mobileBody;
    }

    public String getCountryLogo() {
        return countryLogo;
    }

    public void setCountryLogo(String countryLogo) {
        this.countryLogo = countryLogo;
    }
}
