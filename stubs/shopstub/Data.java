/*
 * Stand-in for the shop's API server (the real one cannot be had): the records it keeps. The
 * seed file stubs/shopstub/seed.json holds them under the same names (see State); endpoints turn
 * them into the keys the app reads. Add fields here when an endpoint needs more.
 */
package shopstub;

import java.util.ArrayList;
import java.util.List;

public final class Data {

    private Data() {
    }

    /** One system setting (AppInfo in the app): code -> value, e.g. service_phone, help_center. */
    public static class Setting {
        public String code;
        public String name;
        public String value;
    }

    /** A released app version; file is its package's name under /files/. */
    public static class AppVersion {
        public int softType = 1;
        public int deviceType = 1;
        public String version;
        public int versionCode;
        public boolean forceUpdate;
        public String desc;
        public String file;
    }

    /** A plain web page served at /page/<name>; "{param}" in the text takes the query's value. */
    public static class Page {
        public String title;
        public List<String> paragraphs = new ArrayList<String>();
    }

    public static class Province {
        public int id;
        public String name;
        public List<City> cities = new ArrayList<City>();
    }

    /** served: the shop delivers there (listed by /home/shippingCity). */
    public static class City {
        public int id;
        public String name;
        public boolean served;
        public List<Area> areas = new ArrayList<Area>();
        public transient Province province;
    }

    public static class Area {
        public int id;
        public String name;
        public transient City city;
    }

    /** A goods class; first classes hold their second classes in children. */
    public static class GoodsClass {
        public int id;
        public String name;
        public int sort;
        public String image;
        public List<GoodsClass> children = new ArrayList<GoodsClass>();
        public transient GoodsClass parent;
        /** The brand class (the app knows it by id 1): its second level is the brand list. */
        public boolean brands;
    }

    public static class Brand {
        public int id;
        public String name;
        public String logo;
        public String url;
        public String countryName;
    }

    /** A supplier's store; supName is the supplier's short name shown before goods names. */
    public static class Store {
        public int id;
        public String name;
        public String supName;
        public int cityId;
        public String phone;
    }

    /**
     * A goods common (one product) with its SKUs. state 1 = on sale. cityIds: the service cities
     * it is sold in; deliveryCityId: where it ships from. unit is the packing unit (箱, 条),
     * weightUnit the unit the weight price is per (斤, kg).
     */
    public static class Goods {
        public int commonId;
        public String name;
        public String jingle;
        public List<Integer> classIds = new ArrayList<Integer>();
        public int brandId;
        public int storeId;
        public String unit;
        public String weightUnit;
        public String placeOrigin;
        public String countryName;
        public int deliveryCityId;
        public List<Integer> cityIds = new ArrayList<Integer>();
        public List<String> tags = new ArrayList<String>();
        public int isPresell;
        public int isInvoice;
        public boolean recommend;
        public int sort;
        public String addTime;
        public int salenum;
        public int state = 1;
        public String freight;
        public List<String> images = new ArrayList<String>();
        public List<Spec> specs = new ArrayList<Spec>();
        public List<Sku> skus = new ArrayList<Sku>();
        public String body;
    }

    public static class Spec {
        public int id;
        public String name;
        public List<SpecValue> values = new ArrayList<SpecValue>();
    }

    public static class SpecValue {
        public int id;
        public String name;
    }

    /**
     * One SKU: a spec value per spec, price per packing unit, weight of one packing unit in the
     * goods' weightUnit, stock, minimum order and tier prices (max 999999 = no upper bound).
     * bookDownPayment is the deposit per unit for presale goods.
     */
    public static class Sku {
        public int goodsId;
        public List<Integer> specValueIds = new ArrayList<Integer>();
        public double price;
        public double marketPrice;
        public double weight;
        public int storage;
        public int moq = 1;
        public double bookDownPayment;
        public List<PriceTier> priceLevel = new ArrayList<PriceTier>();
    }

    public static class PriceTier {
        public int min;
        public int max;
        public double price;
    }

    /** The home tab's content. */
    public static class Home {
        public List<Banner> banners = new ArrayList<Banner>();
        public List<Banner> brands = new ArrayList<Banner>();
        public List<Banner> navigation = new ArrayList<Banner>();
        public List<Banner> advNew = new ArrayList<Banner>();
        public List<Banner> advRecommend = new ArrayList<Banner>();
        public List<News> news = new ArrayList<News>();
        public String seafoodMoreUrl;
        public String brandMoreUrl;
    }

    /** An image with a title and a link (http page, or an app link "htx:goods_detail?<id>" etc.). */
    public static class Banner {
        public int id;
        public String title;
        public String imgUrl;
        public String linkUrl;
    }

    /** A headline: type 0 = hot news (opens linkUrl); others are supply/demand items tagged sdType. */
    public static class News {
        public int id;
        public String title;
        public int type;
        public String sdType;
        public String linkUrl;
        public String time;
        public List<String> paragraphs = new ArrayList<String>();
    }

    /** Refund reasons, supplier types, merchant types, pay types. */
    public static class Named {
        public int id;
        public String code;
        public String name;
    }

    public static class Bank {
        public int id;
        public String code;
        public String name;
        public String logo;
        /** The card number prefixes (BINs) of the bank's cards: a card lookup finds its bank by them. */
        public List<String> cardBins = new ArrayList<String>();
    }

    /**
     * A member. password and payPassword are MD5 hex (payPassword null = none set); token is the
     * one issued at the last login. certStatus: 0 not certified, 1 pending, 2 certified,
     * 3 refused. devices: device codes the member has signed in from. openIds: bound third-party
     * open ids.
     */
    public static class Member {
        public int memberId;
        public String memberName;
        public String mobile;
        public String password;
        public String token;
        public String avatar;
        public String trueName;
        public String companyName;
        public int certStatus;
        public String payPassword;
        public double balance;
        public int points;
        public List<String> devices = new ArrayList<String>();
        public List<String> openIds = new ArrayList<String>();
        /** 1 = ordinary member; any other level is a VIP. */
        public int memberLevel = 1;
        /** The invitation code the member gave (at certification); null when none. */
        public String invitationCode;
        /** 1 = the balance is frozen by the shop's staff: it pays nothing and cannot be withdrawn. */
        public int frozen;
    }

    /** A file the server serves at /files/<name> (uploads, app packages). */
    public static class StoredFile {
        public String name;
        public String contentType;
        public byte[] data;
    }

    /** A service promise goods can carry (正品保证, 冷链配送, ...); remark tells what it means. */
    public static class Service {
        public int id;
        public String name;
        public String image;
        public String remark;
    }

    /** One attribute row of a goods detail (name, value). */
    public static class Attr {
        public String name;
        public String value;
    }

    /**
     * What the goods detail shows of a goods common beyond the catalogue: its services, shelf
     * life, after-sale terms, country flag and further attributes.
     */
    public static class GoodsDetail {
        public int commonId;
        public List<Integer> serviceIds = new ArrayList<Integer>();
        public String qualityAssurance;
        public String afterSale;
        public String countryLogo;
        public List<Attr> attrs = new ArrayList<Attr>();
    }

    /** The search page: hot keywords and the keyword put in the search field. */
    public static class SearchPage {
        public List<String> hotKeywords = new ArrayList<String>();
        public String keywordRecommend;
    }

    /** A request to be told by SMS when a SKU is in stock again. */
    public static class ArrivalNotice {
        public int goodsId;
        public String mobile;
        public int memberId;
    }

    /** A delivery address of a member; areaInfo is the province/city/area text the app sent. */
    public static class Address {
        public int addressId;
        public int memberId;
        public String buyerName;
        public String phone;
        public int provinceId;
        public int cityId;
        public int areaId;
        public String areaInfo;
        public String address;
        public boolean isDefault;
    }

    /**
     * An invoice title of a member, kept under the request's names. invType: 1 ordinary
     * (personal), 2 ordinary (company), 3 special (company).
     */
    public static class InvoiceTitle {
        public int invId;
        public int memberId;
        public int invType;
        public String invName;
        public String taxNo;
        public String regAddress;
        public String regPhone;
        public String bankName;
        public String bankNo;
        public boolean isDefault;
    }

    /** A member's merchant certification request; its review state is the member's certStatus. */
    public static class Certification {
        public int memberId;
        public String merchantName;
        public int memberTypeId;
        public int provinceId;
        public int cityId;
        public int areaId;
        public String address;
        public String businessPortalImg;
        public String businessLicenceImg;
        public String legalPersonIDImg;
        /** Why it was refused (certStatus 3). */
        public String auditDesc;
        public String submitTime;
    }

    /** A supplier application. approveState: 0 under review, 1 approved, 2 refused. */
    public static class SupplierApply {
        public int supId;
        public int memberId;
        public String supName;
        public int supTypeId;
        public String supMan;
        public String supPhone;
        public int provinceId;
        public int cityId;
        public int areaId;
        public String address;
        public String supDesc;
        /** The goods classes it supplies: second class ids (their first class is their parent). */
        public List<Integer> classIds = new ArrayList<Integer>();
        public String qualificationsImg;
        public String businessLicenceImg;
        public String legalPersonIDImg;
        public List<String> otherImgs = new ArrayList<String>();
        public int approveState;
        public String approveDesc;
        public String submitTime;
    }

    /**
     * A message to a member. type: 0 private, 1 system, 2 order progress, 3 points, 4 notes
     * (the groups of the message centre).
     */
    public static class Message {
        public static final int PRIVATE = 0;
        public static final int SYSTEM = 1;
        public static final int ORDER = 2;
        public static final int POINTS = 3;
        public static final int NOTE = 4;

        public int id;
        public int memberId;
        public int type;
        public String title;
        public String body;
        public String time;
        public boolean read;
    }

    /**
     * A member's order (kept per member in State.orders; checkout adds them). orderState: 0
     * closed, 10 waiting for payment (or deposit), 15 waiting for the final payment, 20 waiting
     * for shipping, 30 shipped, 40 received, 90 done. refundState: 0 none, 1 a refund is under
     * way, 2 refund finished.
     */
    public static class Order {
        public int orderId;
        public String orderSn;
        public int memberId;
        public int orderState;
        public int refundState;
        /** 0 normal order, 1 presale order (deposit now, the balance later). */
        public int orderType;
        /** What the payment screens pay for (PaySuccess.orderCode): the order's orderSn. */
        public String orderCode;
        public int storeId;
        public String storeName;
        public String addTime;
        /** Goods total, freight (seller delivery only) and their sum, two decimals. */
        public double goodsAmount;
        public double shippingFee;
        public double orderAmount;
        /** Presale: the deposit and the balance (goods total - deposit); 0 for normal orders. */
        public double bookDownPayment;
        public double bookFinalPayment;
        /** The invoice title asked for; 0 = none. */
        public int invId;
        /** The buyer's message (normal orders: the order remark). */
        public String message;
        public OrderAddress address;
        public List<OrderGoods> goods = new ArrayList<OrderGoods>();
        /** How it was paid ("余额", "网银", "转账" once a transfer is chosen); null while nobody paid. */
        public String payWay;
        /** When the last payment (the deposit, the balance or the whole order) was made. */
        public String paymentTime;
        /** The transfer ticket when the buyer chose to pay by bank transfer. */
        public Transfer transfer;
        /** The parcels the shop shipped its goods in (OrderCenterApi.ship). */
        public List<Parcel> parcels = new ArrayList<Parcel>();
        /** What happened to it after it was placed, oldest first (OrderCenterApi.log). */
        public List<OrderLog> logs = new ArrayList<OrderLog>();
        /** Where the invoice asked for after receipt goes (/member/center/applyInvoice); 0 = none asked for then. */
        public int invoiceAddressId;
    }

    /** The delivery address as it was when the order was placed. */
    public static class OrderAddress {
        public int addressId;
        public String buyerName;
        public String phone;
        public int provinceId;
        public int cityId;
        public int areaId;
        public String areaInfo;
        public String address;
    }

    /**
     * One goods line of an order, priced at checkout (tier price for the quantity). deliveryMode:
     * 1 seller delivery (freight = the goods' freight per packing unit x goodsNum), 0 buyer pickup
     * (no freight).
     */
    public static class OrderGoods {
        public int goodsId;
        public int commonId;
        public String goodsName;
        public String goodsImage;
        public String specName;
        public String unit;
        public int goodsNum;
        public double goodsPrice;
        public double goodsFreight;
        public int deliveryMode = 1;
        public String goodsRemark;
        public int isPresell;
        /** Weighed goods: each piece's code and weight as the shop weighed it when shipping. */
        public List<Weighing> weighings = new ArrayList<Weighing>();
        /** Whether the money for weight short of the ordered weight was paid back (at receipt). */
        public boolean weightPaidBack;
    }

    /** A line of a member's cart: a SKU, its quantity and the buyer's remark. */
    public static class CartLine {
        public int cartId;
        public int memberId;
        public int goodsId;
        public int goodsNum;
        public String goodsRemark;
    }

    /** A shopping list (常购单) of a member: named SKUs and quantities to buy again, and an address. */
    public static class Bill {
        public int billId;
        public int memberId;
        public String billName;
        /** 0 = none set. */
        public int addressId;
        public List<BillLine> lines = new ArrayList<BillLine>();
    }

    public static class BillLine {
        public int goodsId;
        public int goodsNum;
        public String goodsRemark;
    }

    /** A payment method of /catagory/quePayType (payCode as the app knows it); on = offered. */
    public static class PayType {
        public int id;
        public String code;
        public String name;
        public boolean on = true;
    }

    /** A bank card a member bound; bankCode names the Bank its number belongs to. */
    public static class BankCard {
        public int cardId;
        public int memberId;
        public String cardNo;
        public String bankCode;
        public String bindName;
        public String idNum;
        public String bindPhone;
        public boolean isDefault;
    }

    /**
     * A change of a member's balance. changeType: 1 top-up, 2 refund (money in), -1 order payment,
     * -2 withdrawal (money out); logNo is the business number (top-up, payment or withdrawal).
     */
    public static class BalanceEntry {
        public int id;
        public int memberId;
        public String changeName;
        public int changeType;
        public String logNo;
        public double money;
        public String time;
    }

    /** Points a member earned on a paid order (type 1) or lost with a refund (type 2). */
    public static class PointsEntry {
        public int id;
        public int memberId;
        public int type;
        public String orderCode;
        public int points;
        public String time;
    }

    /**
     * What a buyer is told to transfer to the shop's account, and the proof the buyer sent:
     * tradeNo (the bank's serial number) and the pictures' URLs.
     */
    public static class Transfer {
        public String transferCode;
        public String companyName;
        public String bankName;
        public String bankNo;
        public double amount;
        public String time;
        public boolean uploaded;
        public String tradeNo;
        public List<String> proofs = new ArrayList<String>();
    }

    /**
     * A top-up of a member's balance. paymentCode: transfer, alipay or wechat. payState: 0 waiting
     * for payment, 1 being processed, 2 done (the balance got it), 9 closed.
     */
    public static class TopUp {
        public int fillId;
        public int memberId;
        public String fillNo;
        public double amount;
        public String paymentCode;
        public int payState;
        public String createTime;
        public String finishTime;
        /** The transfer ticket (paymentCode transfer). */
        public Transfer transfer;
    }

    /**
     * A withdrawal of balance to a bound card. state: 0 under review, 1 refused, 2 waiting for
     * the transfer, 3 done, 9 closed. bankCard is the card as the record shows it.
     */
    public static class Withdrawal {
        public int id;
        public int memberId;
        public double amount;
        public int cardId;
        public String bankCard;
        public int state;
        public String createdTime;
        public String transferTime;
        public String failedReason;
    }

    /**
     * A payment asked of a billing service (way: chinabank, wxpay or alipay) for an order
     * (orderCode) or a top-up (fillId). The service's stand-in never pays: paid stays false unless a
     * test sets it, as the service would report a finished payment. For the bank, cardId and phone
     * are the card signed for the SMS code.
     */
    public static class OnlinePayment {
        public String payOrderCode;
        public int memberId;
        public String way;
        public String orderCode;
        public int fillId;
        public double amount;
        public int cardId;
        public String phone;
        public boolean paid;
        public String time;
    }

    /**
     * A parcel of an order's goods. status: 10 not packed, 11 waiting for delivery, 15 shipped,
     * 20 signed for, 30 received (the buyer confirmed it).
     */
    public static class Parcel {
        public int shippingId;
        public int batchNo;
        public String expressName;
        public String shippingCode;
        public int status;
        public List<Integer> goodsIds = new ArrayList<Integer>();
        public String time;
    }

    /** One step of an order's progress. */
    public static class OrderLog {
        public String action;
        public String time;
    }

    /** One weighed piece of a weighed goods line: its code and weight in the goods' weightUnit. */
    public static class Weighing {
        public String cmNo;
        public double weight;
    }

    /**
     * An after-sale request on one goods line of an order. refundType: 1 refund only, 2 return
     * and refund. state: 0 cancelled, 10 waiting for the shop's review, 11 approved (money
     * proposed, the buyer to confirm), 12 refused, 40 confirmed (waiting for the money), 90
     * refunded. logs: newest last.
     */
    public static class Refund {
        public int refundId;
        public String refundCode;
        public int memberId;
        public int orderId;
        public int goodsId;
        public int goodsNum;
        public int refundType;
        public int reasonId;
        public String message;
        public List<String> pictures = new ArrayList<String>();
        /** What the buyer asked for (price x count), then what the shop approved. */
        public double money;
        public int state;
        public String addTime;
        public List<RefundLog> logs = new ArrayList<RefundLog>();
    }

    /**
     * One step of a refund. actionState: 10 applied (or changed), 20 refused, 21 approved, 30 the
     * buyer disputed the amount, 40 the buyer confirmed, 90 refunded, 0 cancelled. role: 1 the
     * buyer, 2 the shop, 3 the platform. refundState is the refund's state after the step.
     */
    public static class RefundLog {
        public int actionState;
        public int refundState;
        public int role;
        public String action;
        public String remark;
        public String reason;
        public double amount;
        public String pictures;
        public String time;
    }
}
