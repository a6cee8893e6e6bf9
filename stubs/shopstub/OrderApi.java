/*
 * Stand-in for the shop's API server (the real one cannot be had): checkout — settle goods for a
 * delivery city (/order/toSettle, presale /order/toPrese) and place orders (/order/addOrder,
 * /order/addPreseOrder). Only certified members check out (CenterApi.requireCertified).
 *
 * Prices are the SKU's tier price for the quantity. Freight is priced as GoodsApi prices the
 * express fee: the goods' freight per packing unit for the service cities it is sold in; elsewhere
 * the goods is not delivered (settle marks its line type "0"). A buyer pickup line (deliveryMode
 * 0) pays no freight. An order's goods must come to the start price (setting "start_pricing").
 * Placing an order takes the goods from stock and from the cart, keeps the order (state 10,
 * waiting for payment) in State.ordersOf(member) and writes the member an order message; the
 * answer is the PaySuccess the payment screen pays. Goods gone off sale or short of stock since
 * settling answer GOODS_CHANGED (the app goes back to the cart).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class OrderApi {

    /** The goods changed since settling (off sale, short of stock): settle again from the cart. */
    static final int GOODS_CHANGED = 200009;

    private OrderApi() {
    }

    /** A goods line being checked out. */
    private static final class Line {
        Data.Goods g;
        Data.Sku k;
        int num;
        double price;
        /** Freight per packing unit; GoodsApi.NO_DELIVERY when the city is not served. */
        double unitFreight;
        int deliveryMode = 1;
        String remark;

        boolean deliverable() {
            return unitFreight != GoodsApi.NO_DELIVERY;
        }

        double freight() {
            return deliverable() && deliveryMode == 1 ? round(unitFreight * num) : 0;
        }

        double amount() {
            return round(price * num);
        }
    }

    static void register(Http.Router r) {
        // Cart, spec sheet (buy now), shopping lists, AffirmOrderActivity: buyerId, area and/or
        // city (the delivery district or city), shopList [{storeId, spuList [{commonId,
        // goodsList [{goodsId, goodsNum, goodsRemark}]}]}]; info is the app's OrderInfo, one
        // goodslists per goods line, undeliverable ones with type "0" and left out of the sums.
        r.on("/order/toSettle", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                CenterApi.requireCertified(m);
                State s = StubServer.state();
                int areaId = destination(req);
                JsonArray shops = array(req.jsonValue("shopList"));
                if (shops.size() == 0) throw new Http.ApiError(Http.FAILED, "请选择商品");
                double goods = 0, freight = 0;
                JsonArray outShops = new JsonArray();
                for (JsonElement se : shops) {
                    JsonObject shop = se.getAsJsonObject();
                    JsonArray groups = new JsonArray();
                    double shopFreight = 0;
                    for (JsonElement pe : array(shop.get("spuList"))) {
                        JsonObject spu = pe.getAsJsonObject();
                        int commonId = CartApi.intOf(spu.get("commonId"));
                        for (JsonElement ge : array(spu.get("goodsList"))) {
                            JsonObject o = ge.getAsJsonObject();
                            Line l = line(s, CartApi.intOf(o.get("goodsId")), CartApi.intOf(o.get("goodsNum")), areaId, false);
                            if (l.g.commonId != commonId) throw new Http.ApiError(Http.FAILED, "商品信息有误，请重新选择");
                            l.remark = text(o.get("goodsRemark"));
                            if (l.deliverable()) {
                                goods += l.amount();
                                shopFreight += l.freight();
                            }
                            groups.add(group(s, l, areaId));
                        }
                    }
                    freight += shopFreight;
                    outShops.add(Http.obj("storeId", text(shop.get("storeId")), "shopFreight", GoodsApi.money(shopFreight),
                            "goodsList", groups));
                }
                double start = startPricing(s);
                return Http.Reply.info(Http.obj(
                        "buyerId", String.valueOf(m.memberId),
                        "sumOrderMoney", GoodsApi.money(goods + freight),
                        "sumFreight", GoodsApi.money(freight),
                        "startPricing", GoodsApi.money(start),
                        "isSubmit", goods < start ? 1 : 0,
                        "shopList", outShops));
            }
        });
        // AffirmOrderActivity.addorder: addressKey, invId (optional), message and goods
        // (goodsId, goodsNum, goodsRemark, deliveryMode) per shop in shopListInfo. The client's
        // prices and sums are not trusted: the order is priced again. info is a list of
        // PaySuccess, one per order.
        r.on("/order/addOrder", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                CenterApi.requireCertified(m);
                State s = StubServer.state();
                Data.Address a = address(s, m, req.param("addressKey"));
                int invId = invoice(s, m, req.param("invId"));
                JsonArray shops = array(req.jsonValue("shopListInfo"));
                if (shops.size() == 0) throw new Http.ApiError(Http.FAILED, "请选择商品");
                List<List<Line>> perShop = new ArrayList<List<Line>>();
                for (JsonElement se : shops) {
                    List<Line> lines = new ArrayList<Line>();
                    double goods = 0;
                    for (JsonElement ge : array(se.getAsJsonObject().get("goodsListInfo"))) {
                        JsonObject o = ge.getAsJsonObject();
                        Line l = line(s, CartApi.intOf(o.get("goodsId")), CartApi.intOf(o.get("goodsNum")), a.areaId, true);
                        if (!l.deliverable()) throw new Http.ApiError(Http.FAILED, l.g.name + "暂不支持配送到所选收货区域");
                        if (o.has("deliveryMode") && CartApi.intOf(o.get("deliveryMode")) == 0) l.deliveryMode = 0;
                        l.remark = text(o.get("goodsRemark"));
                        goods += l.amount();
                        lines.add(l);
                    }
                    if (lines.isEmpty()) throw new Http.ApiError(Http.FAILED, "请选择商品");
                    double start = startPricing(s);
                    if (goods < start) throw new Http.ApiError(Http.FAILED, "商品金额未达到起送价¥" + GoodsApi.money(start));
                    perShop.add(lines);
                }
                JsonArray paid = new JsonArray();
                for (int i = 0; i < shops.size(); i++) {
                    JsonObject shop = shops.get(i).getAsJsonObject();
                    Data.Order o = newOrder(s, m, a, CartApi.intOf(shop.get("storeId")), 0);
                    o.invId = invId;
                    o.message = text(shop.get("message"));
                    for (Line l : perShop.get(i)) {
                        o.goods.add(orderGoods(s, l));
                        o.goodsAmount += l.amount();
                        o.shippingFee += l.freight();
                    }
                    o.goodsAmount = round(o.goodsAmount);
                    o.shippingFee = round(o.shippingFee);
                    o.orderAmount = round(o.goodsAmount + o.shippingFee);
                    place(s, m, o, o.orderAmount);
                    paid.add(Http.obj("orderCode", o.orderCode, "orderMoney", GoodsApi.money(o.orderAmount), "orderType", 0));
                }
                return Http.Reply.info(paid);
            }
        });
        // Spec sheet (立即预定), AffirmOrderActivity.ToPrese: area and/or city, storeId, commonId,
        // goodsId, goodsNum of a presale goods; info is the app's ReserveCommodity: goods money,
        // the deposit (bookDownPayment per unit) as prepaidAmount, the balance as difference,
        // type 0 when the goods is not delivered there.
        r.on("/order/toPrese", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                CenterApi.requireCertified(m);
                State s = StubServer.state();
                int areaId = destination(req);
                Line l = presale(s, req.intParam("goodsId", 0), req.intParam("goodsNum", 0), areaId, false);
                if (l.g.commonId != req.intParam("commonId", 0)) throw new Http.ApiError(Http.FAILED, "商品信息有误，请重新选择");
                double deposit = round(l.k.bookDownPayment * l.num);
                Data.Store store = s.store(l.g.storeId);
                return Http.Reply.info(Http.obj(
                        "goodsName", l.g.name,
                        "goodsId", l.k.goodsId,
                        "goodsCommonid", l.g.commonId,
                        "storeId", l.g.storeId,
                        "storeName", store == null ? "" : store.name,
                        "goodsImage", l.g.images.isEmpty() ? "" : l.g.images.get(0),
                        "specName", CartApi.specName(s, l.g, l.k),
                        "tagName", CartApi.specName(s, l.g, l.k),
                        "packingUnit", l.g.unit,
                        "goodsNum", l.num,
                        "goodsPrice", GoodsApi.money(l.price),
                        "goodsMoney", GoodsApi.money(l.amount()),
                        "prepaidAmount", GoodsApi.money(deposit),
                        "difference", GoodsApi.money(l.amount() - deposit),
                        "goodsFreight", GoodsApi.money(l.freight()),
                        "type", l.deliverable() ? 1 : 0,
                        "startPricing", GoodsApi.money(startPricing(s)),
                        "deliveryModeList", deliveryModes(s, l, areaId),
                        "deliveryMode", 1));
            }
        });
        // AffirmOrderActivity.addPreseOrder: addressKey, invoiceId (optional), goodsId, goodsNum,
        // goodsRemark, storeId (the amounts it sends are priced again). The deposit and freight are
        // paid now, the balance later; info is the PaySuccess for the deposit.
        r.on("/order/addPreseOrder", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                CenterApi.requireCertified(m);
                State s = StubServer.state();
                Data.Address a = address(s, m, req.param("addressKey"));
                int invId = invoice(s, m, req.param("invoiceId"));
                Line l = presale(s, req.intParam("goodsId", 0), req.intParam("goodsNum", 0), a.areaId, true);
                if (!l.deliverable()) throw new Http.ApiError(Http.FAILED, l.g.name + "暂不支持配送到所选收货区域");
                l.remark = text(req.jsonValue("goodsRemark"));
                Data.Order o = newOrder(s, m, a, l.g.storeId, 1);
                o.invId = invId;
                o.message = l.remark;
                o.goods.add(orderGoods(s, l));
                o.goodsAmount = l.amount();
                o.shippingFee = l.freight();
                o.orderAmount = round(o.goodsAmount + o.shippingFee);
                o.bookDownPayment = round(l.k.bookDownPayment * l.num);
                o.bookFinalPayment = round(o.goodsAmount - o.bookDownPayment);
                double now = round(o.bookDownPayment + o.shippingFee);
                place(s, m, o, now);
                return Http.Reply.info(Http.obj("orderCode", o.orderCode, "orderMoney", GoodsApi.money(now), "orderType", 1));
            }
        });
    }

    /** The district (area) the goods go to, else the city (city); 0 when neither is sent. */
    private static int destination(Http.Req req) {
        int area = req.intParam("area", 0);
        return area > 0 ? area : req.intParam("city", 0);
    }

    /**
     * A goods line checked: the SKU must exist, be on sale, reach its MOQ and be in stock (when
     * ordering, off sale or short of stock answer GOODS_CHANGED), and not be a presale goods.
     */
    private static Line line(State s, int goodsId, int num, int areaId, boolean ordering) {
        Line l = checked(s, goodsId, num, areaId, ordering);
        if (l.g.isPresell == 1) throw new Http.ApiError(Http.FAILED, l.g.name + "是预售商品，请通过立即预定下单");
        return l;
    }

    /** A presale goods line, checked as line() checks. */
    private static Line presale(State s, int goodsId, int num, int areaId, boolean ordering) {
        Line l = checked(s, goodsId, num, areaId, ordering);
        if (l.g.isPresell != 1) throw new Http.ApiError(Http.FAILED, l.g.name + "不是预售商品");
        return l;
    }

    private static Line checked(State s, int goodsId, int num, int areaId, boolean ordering) {
        Line l = new Line();
        l.k = s.sku(goodsId);
        l.g = s.goodsOfSku(goodsId);
        if (l.k == null) throw new Http.ApiError(Http.FAILED, "商品不存在");
        if (l.g.state != 1) throw new Http.ApiError(ordering ? GOODS_CHANGED : Http.FAILED, l.g.name + "已下架");
        if (num < l.k.moq) throw new Http.ApiError(Http.FAILED, l.g.name + "的购买量低于起订量" + l.k.moq + l.g.unit);
        if (num > l.k.storage) throw new Http.ApiError(ordering ? GOODS_CHANGED : Http.FAILED, l.g.name + "库存不足");
        l.num = num;
        l.price = CartApi.tierPrice(l.k, num);
        l.unitFreight = GoodsApi.expressFee(s, l.g, areaId);
        return l;
    }

    /** One goods line of a settle answer: the app's goodslists holding one ListDetailEntity. */
    private static JsonObject group(State s, Line l, int areaId) {
        Data.Store store = s.store(l.g.storeId);
        Data.Brand brand = s.brand(l.g.brandId);
        Data.City from = s.city(l.g.deliveryCityId);
        String freight = GoodsApi.money(l.freight());
        JsonObject detail = Http.obj(
                "goodsId", String.valueOf(l.k.goodsId),
                "goodsCommonid", l.g.commonId,
                "goodsName", l.g.name,
                "goodsJingle", l.g.jingle == null ? "" : l.g.jingle,
                "goodsImage", l.g.images.isEmpty() ? "" : l.g.images.get(0),
                "specName", CartApi.specName(s, l.g, l.k),
                "tagName", CartApi.specName(s, l.g, l.k),
                "goodsNum", l.num,
                "goodsPrice", GoodsApi.money(l.price),
                "goodsMarketprice", GoodsApi.money(l.k.marketPrice),
                "goodsWeightPrice", GoodsApi.money(State.weightPrice(l.price, l.k.weight)),
                "weightUnit", l.g.weightUnit,
                "packingUnit", l.g.unit,
                "goodsFreight", freight,
                "deliveryMode", 1,
                "goodsRemark", l.remark == null ? "" : l.remark,
                "moq", String.valueOf(l.k.moq),
                "minNum", String.valueOf(l.k.moq),
                "isPresell", l.g.isPresell,
                "isInvoice", l.g.isInvoice,
                "supName", store == null || store.supName == null ? "" : store.supName,
                "brandName", brand == null ? "" : brand.name,
                "placeOrigin", l.g.placeOrigin == null ? "" : l.g.placeOrigin,
                "deliveryPlace", from == null ? "" : from.name,
                "saleNum", String.valueOf(l.g.salenum),
                "goodsSalenum", String.valueOf(l.g.salenum));
        JsonArray goodslist = new JsonArray();
        goodslist.add(detail);
        return Http.obj("commonId", String.valueOf(l.g.commonId), "goodsFreight", freight,
                "type", l.deliverable() ? "1" : "0", "deliveryModeList", deliveryModes(s, l, areaId),
                "goodslist", goodslist);
    }

    /**
     * The delivery of a line as the app's Delivery: by piece (type 0), the freight per packing
     * unit for the first and each further unit; buyer pickup where the goods ships from.
     */
    private static JsonArray deliveryModes(State s, Line l, int areaId) {
        JsonArray list = new JsonArray();
        if (!l.deliverable()) return list;
        Data.City from = s.city(l.g.deliveryCityId);
        Data.City to = s.city(areaId);
        if (to == null && s.area(areaId) != null) to = s.area(areaId).city;
        String unit = GoodsApi.money(l.unitFreight);
        list.add(Http.obj("title", (from == null ? "" : from.name) + "发货", "type", 0,
                "isSelfPick", to != null && to.id == l.g.deliveryCityId ? 1 : 0,
                "snum", "1", "sprice", unit, "xnum", "1", "xprice", unit, "priceRate", "0"));
        return list;
    }

    /** A new order of the member, waiting for payment, to the address's snapshot. */
    private static Data.Order newOrder(State s, Data.Member m, Data.Address a, int storeId, int orderType) {
        int max = 0;
        for (List<Data.Order> list : s.orders.values()) for (Data.Order x : list) max = Math.max(max, x.orderId);
        Data.Order o = new Data.Order();
        o.orderId = s.nextId("order", max + 1);
        o.addTime = State.nowText();
        o.orderSn = o.addTime.substring(0, 10).replace("-", "") + String.format("%06d", o.orderId);
        o.orderCode = o.orderSn;
        o.memberId = m.memberId;
        o.orderState = 10;
        o.orderType = orderType;
        Data.Store store = s.store(storeId);
        o.storeId = storeId;
        o.storeName = store == null ? "" : store.name;
        Data.OrderAddress oa = new Data.OrderAddress();
        oa.addressId = a.addressId;
        oa.buyerName = a.buyerName;
        oa.phone = a.phone;
        oa.provinceId = a.provinceId;
        oa.cityId = a.cityId;
        oa.areaId = a.areaId;
        oa.areaInfo = a.areaInfo;
        oa.address = a.address;
        o.address = oa;
        return o;
    }

    private static Data.OrderGoods orderGoods(State s, Line l) {
        Data.OrderGoods og = new Data.OrderGoods();
        og.goodsId = l.k.goodsId;
        og.commonId = l.g.commonId;
        og.goodsName = l.g.name;
        og.goodsImage = l.g.images.isEmpty() ? "" : l.g.images.get(0);
        og.specName = CartApi.specName(s, l.g, l.k);
        og.unit = l.g.unit;
        og.goodsNum = l.num;
        og.goodsPrice = l.price;
        og.goodsFreight = l.freight();
        og.deliveryMode = l.deliveryMode;
        og.goodsRemark = l.remark;
        og.isPresell = l.g.isPresell;
        return og;
    }

    /** Keeps the order: its goods leave stock and the member's cart; the member is told. */
    private static void place(State s, Data.Member m, Data.Order o, double toPay) {
        for (Data.OrderGoods og : o.goods) {
            s.sku(og.goodsId).storage -= og.goodsNum;
            for (Iterator<Data.CartLine> it = s.cartLines.iterator(); it.hasNext(); ) {
                Data.CartLine c = it.next();
                if (c.memberId == m.memberId && c.goodsId == og.goodsId) it.remove();
            }
        }
        s.ordersOf(m.memberId).add(o);
        s.addMessage(m.memberId, Data.Message.ORDER, "订单已提交",
                "您的订单" + o.orderSn + "已提交，应付¥" + GoodsApi.money(toPay) + "，请尽快完成支付。");
    }

    /** The member's address named by addressKey. */
    private static Data.Address address(State s, Data.Member m, String key) {
        int id = 0;
        try {
            id = key == null ? 0 : Integer.parseInt(key.trim());
        } catch (NumberFormatException e) {
            id = 0;
        }
        for (Data.Address a : AddressApi.of(s, m.memberId)) if (a.addressId == id) return a;
        throw new Http.ApiError(Http.FAILED, "请选择收货地址");
    }

    /** The member's invoice title named by the id sent; 0 when none is asked for. */
    private static int invoice(State s, Data.Member m, String id) {
        if (id == null || id.trim().length() == 0 || id.trim().equals("0")) return 0;
        for (Data.InvoiceTitle t : InvoiceApi.of(s, m.memberId)) if (String.valueOf(t.invId).equals(id.trim())) return t.invId;
        throw new Http.ApiError(Http.FAILED, "发票抬头不存在");
    }

    /** The start price (setting "start_pricing"); 0 when none is set. */
    private static double startPricing(State s) {
        Data.Setting set = s.setting("start_pricing");
        return set == null || set.value == null || set.value.length() == 0 ? 0 : Double.parseDouble(set.value);
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A text value; absent, null and the text "null" (what the app sends for no remark) give "". */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.equals("null") ? "" : v;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
