/*
 * Stand-in for the shop's API server (the real one cannot be had): the signed-in member's orders
 * after checkout — the order list by tab, an order's detail (goods, parcels, amounts, transfer
 * ticket), its progress, cancelling and receiving it (per parcel or whole), the weighing codes of
 * weighed goods, an invoice asked for after receipt, presale orders with a balance, and the stock
 * check before buying an order again.
 *
 * Order states (Data.Order): 0 closed, 10 waiting for payment (presale: the deposit), 15 waiting
 * for the balance, 20 paid, 30 every goods shipped, 40 received, 90 done. Paying is the payment
 * area's; shipping and weighing are the shop's work, done here by ship() and weigh() as its staff
 * would. Each change is written to the order's log and the member gets an order message.
 *
 * Amounts of a presale order as the app reads them: bookDownPayment is what is paid first (the
 * deposit with the freight), bookFinalPayment the balance.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderCenterApi {

    private OrderCenterApi() {
    }

    static void register(Http.Router r) {
        // AllOrderActivity: orderStateUI "1" waiting for payment, "2" waiting for the goods, "9"
        // received or done, "0" (or any other) all; pageNo (from 1), pageRows. info is a list of the app's
        // AllOrder, newest first, each with transferTicketInfo ("" when none).
        r.on("/member/center/orderList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                String tab = req.param("orderStateUI", "0");
                int rows = Math.max(1, req.intParam("pageRows", 20));
                int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * rows;
                List<Data.Order> list = new ArrayList<Data.Order>();
                List<Data.Order> all = s.ordersOf(m.memberId);
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (inTab(all.get(i), tab)) list.add(all.get(i));
                }
                JsonArray out = new JsonArray();
                for (int i = from; i < list.size() && i < from + rows; i++) {
                    Data.Order o = list.get(i);
                    JsonObject item = summary(s, o);
                    Data.Transfer t = o.transfer;
                    item.add("transferTicketInfo", t == null ? Http.tree("") : Http.obj("payAmount", GoodsApi.money(t.amount),
                            "transferCode", nz(t.transferCode), "fillNo", o.orderSn, "bankCard", nz(t.bankNo), "bankName", nz(t.bankName),
                            "uploaded", t.uploaded));
                    out.add(item);
                }
                return Http.Reply.info(out);
            }
        });
        // OrderdetailActivity, DifferenceDetailActivity, AgOrderActivity: orderId. The goods
        // already shipped come in their parcels (listShipping), the others in listGood.
        r.on("/member/center/orderDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = order(s, m, req.param("orderId"));
                JsonObject info = summary(s, o);
                JsonArray parcels = new JsonArray();
                List<Integer> shipped = new ArrayList<Integer>();
                for (Data.Parcel p : o.parcels) {
                    JsonArray lines = new JsonArray();
                    for (Data.OrderGoods og : o.goods) {
                        if (p.goodsIds.contains(og.goodsId)) lines.add(line(s, o, og));
                    }
                    shipped.addAll(p.goodsIds);
                    parcels.add(Http.obj("shippingId", p.shippingId, "batchNo", p.batchNo, "shippingCode", p.shippingCode,
                            "expressName", p.expressName, "shippingStatus", p.status, "listGoodsInfo", lines));
                }
                JsonArray rest = new JsonArray();
                for (Data.OrderGoods og : o.goods) if (!shipped.contains(og.goodsId)) rest.add(line(s, o, og));
                info.add("listShipping", parcels);
                info.add("listGood", rest);
                Data.OrderAddress a = o.address;
                info.addProperty("reciverName", a == null ? "" : a.buyerName);
                info.addProperty("reciverPhone", a == null ? "" : a.phone);
                info.addProperty("reciverAddress", a == null ? "" : a.areaInfo.replace(" ", "") + a.address);
                info.addProperty("goodsAmount", GoodsApi.money(o.goodsAmount));
                info.addProperty("orderMessage", o.message == null || o.message.length() == 0 ? "null" : o.message);
                Data.InvoiceTitle title = title(s, o.invId);
                info.addProperty("invTitle", title == null ? "" : title.invName);
                Data.Transfer t = o.transfer;
                info.addProperty("transferAmount", t == null ? "" : GoodsApi.money(t.amount));
                info.addProperty("transferCode", t == null ? "" : nz(t.transferCode));
                info.addProperty("transferCompany", t == null ? "" : nz(t.companyName));
                info.addProperty("bankAccount", t == null ? "" : nz(t.bankNo));
                info.addProperty("bank", t == null ? "" : nz(t.bankName));
                info.addProperty("transfered", t != null && t.uploaded);
                return Http.Reply.info(info);
            }
        });
        // OrderdetailActivity: orderId, shippingId — the buyer got a parcel shipped (15) or
        // signed for (20). The last one makes the order received.
        r.on("/member/center/confirmShipping", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = order(s, m, req.param("orderId"));
                int id = req.intParam("shippingId", 0);
                Data.Parcel p = null;
                for (Data.Parcel x : o.parcels) if (x.shippingId == id) p = x;
                if (p == null) throw new Http.ApiError(Http.FAILED, "包裹不存在");
                if (p.status != 15 && p.status != 20) {
                    throw new Http.ApiError(Http.FAILED, p.status == 30 ? "该包裹已确认收货" : "该包裹尚未发货");
                }
                p.status = 30;
                log(o, "您已确认收到包裹" + p.batchNo + "（" + p.expressName + " " + p.shippingCode + "）");
                boolean all = o.orderState == 30;
                for (Data.Parcel x : o.parcels) if (x.status != 30) all = false;
                if (all) received(s, o);
                return Http.Reply.ok("确认收货成功");
            }
        });
        // AllOrderActivity, OrderdetailActivity: orderId, orderState "0" (cancel an unpaid order:
        // its goods go back to stock) or "40" (receive every goods once all are shipped).
        r.on("/member/center/orderState", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = order(s, m, req.param("orderId"));
                int to = req.intParam("orderState", -1);
                if (to == 0) {
                    if (o.orderState != 10) throw new Http.ApiError(Http.FAILED, "只有待付款的订单可以取消");
                    if (o.transfer != null && o.transfer.uploaded) {
                        throw new Http.ApiError(Http.FAILED, "转账凭证已上传，请等待处理");
                    }
                    o.orderState = 0;
                    for (Data.OrderGoods og : o.goods) {
                        Data.Sku k = s.sku(og.goodsId);
                        if (k != null) k.storage += og.goodsNum;
                    }
                    log(o, "您取消了订单");
                    s.addMessage(m.memberId, Data.Message.ORDER, "订单已取消", "您的订单" + o.orderSn + "已取消。");
                    return Http.Reply.ok("订单已取消");
                }
                if (to == 40) {
                    if (o.orderState != 30) {
                        throw new Http.ApiError(Http.FAILED, o.orderState == 20 ? "订单尚未发货完毕" : "该订单不能确认收货");
                    }
                    for (Data.Parcel p : o.parcels) p.status = 30;
                    received(s, o);
                    return Http.Reply.ok("确认收货成功");
                }
                throw new Http.ApiError(Http.FAILED, "参数格式不正确: orderState");
            }
        });
        // OrderdetailActivity → CopyCodePopupWindow: orderId, goodsId of a weighed goods line;
        // each piece's code and weight.
        r.on("/member/center/orderCmDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = order(s, m, req.param("orderId"));
                Data.OrderGoods og = goodsLine(o, req.intParam("goodsId", 0));
                JsonArray pieces = new JsonArray();
                for (Data.Weighing w : og.weighings) pieces.add(Http.obj("cmNo", w.cmNo, "cmWeight", GoodsApi.plain(w.weight)));
                return Http.Reply.info(Http.obj("goodsName", og.goodsName, "goodsNum", String.valueOf(og.goodsNum),
                        "spec", og.specName, "goodsPrice", GoodsApi.money(og.goodsPrice), "listOrderCmInfo", pieces));
            }
        });
        // OrderScheduleActivity: orderId; listOrderLog newest first, ending with the order placed.
        r.on("/member/center/orderLog", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                Data.Order o = order(StubServer.state(), m, req.param("orderId"));
                JsonArray logs = new JsonArray();
                for (int i = o.logs.size() - 1; i >= 0; i--) {
                    logs.add(Http.obj("logAction", o.logs.get(i).action, "logTime", o.logs.get(i).time));
                }
                logs.add(Http.obj("logAction", "您提交了订单，请等待系统确认", "logTime", o.addTime));
                return Http.Reply.info(Http.obj("orderSn", o.orderSn, "addTime", o.addTime, "payWay", nz(o.payWay),
                        "orderState", String.valueOf(o.orderState), "listOrderLog", logs));
            }
        });
        // ApplyInvoiceActivity: listOrderId, invoiceAmount (must be what the orders may be
        // invoiced for), invoiceId (a title of the member), addressId (where the invoice goes).
        // Only received orders whose goods allow an invoice and that have none yet.
        r.on("/member/center/applyInvoice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                JsonElement ids = req.jsonValue("listOrderId");
                if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                    throw new Http.ApiError(Http.FAILED, "请选择订单");
                }
                List<Data.Order> orders = new ArrayList<Data.Order>();
                double amount = 0;
                for (JsonElement e : ids.getAsJsonArray()) {
                    Data.Order o = order(s, m, e.getAsString());
                    if (o.orderState != 40 && o.orderState != 90) throw new Http.ApiError(Http.FAILED, "订单收货后才能申请开票");
                    if (o.invId != 0) throw new Http.ApiError(Http.FAILED, "订单" + o.orderSn + "已申请过开票");
                    if (invoiceAmount(s, o) <= 0) throw new Http.ApiError(Http.FAILED, "订单" + o.orderSn + "的商品不支持开票");
                    amount += invoiceAmount(s, o);
                    orders.add(o);
                }
                if (Math.abs(amount - req.doubleParam("invoiceAmount", -1)) > 0.005) {
                    throw new Http.ApiError(Http.FAILED, "开票金额有误");
                }
                Data.InvoiceTitle title = null;
                for (Data.InvoiceTitle t : InvoiceApi.of(s, m.memberId)) {
                    if (String.valueOf(t.invId).equals(req.param("invoiceId"))) title = t;
                }
                if (title == null) throw new Http.ApiError(Http.FAILED, "请选择发票信息");
                Data.Address address = null;
                for (Data.Address a : AddressApi.of(s, m.memberId)) {
                    if (String.valueOf(a.addressId).equals(req.param("addressId"))) address = a;
                }
                if (address == null) throw new Http.ApiError(Http.FAILED, "请选择收票地址");
                for (Data.Order o : orders) {
                    o.invId = title.invId;
                    o.invoiceAddressId = address.addressId;
                    log(o, "您申请了开票：" + title.invName + "，¥" + GoodsApi.money(invoiceAmount(s, o)));
                }
                s.addMessage(m.memberId, Data.Message.ORDER, "开票申请已提交",
                        "您的开票申请（" + title.invName + "，¥" + GoodsApi.money(amount) + "）已提交，发票将寄往" + address.address + "。");
                return Http.Reply.ok("申请成功");
            }
        });
        // DifferenceActivity: buyerId, fromNum (from 1), pageNum. Presale orders whose deposit is
        // paid: the balance due (state 15, isArrival 0) or paid, the goods not shipped yet
        // (state 20, isArrival 1). prepaidAmount is the deposit without the freight.
        r.on("/member/queryBookingOrder", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                List<Data.Order> list = new ArrayList<Data.Order>();
                List<Data.Order> all = s.ordersOf(m.memberId);
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.Order o = all.get(i);
                    if (o.orderType == 1 && (o.orderState == 15 || o.orderState == 20)) list.add(o);
                }
                int from = Math.max(1, req.intParam("fromNum", 1));
                int count = req.intParam("pageNum", list.size());
                JsonArray out = new JsonArray();
                for (int i = from - 1; i < list.size() && i < from - 1 + count; i++) {
                    Data.Order o = list.get(i);
                    Data.OrderGoods og = o.goods.get(0);
                    out.add(Http.obj("orderId", String.valueOf(o.orderId), "orderCode", o.orderSn, "addTime", o.addTime,
                            "goodsId", og.goodsId, "goodsName", og.goodsName, "goodsImage", og.goodsImage,
                            "specName", og.specName, "tagName", og.specName, "packingUnit", og.unit,
                            "goodsNum", og.goodsNum, "goodsPrice", GoodsApi.money(og.goodsPrice),
                            "orderMoney", GoodsApi.money(o.orderAmount), "orderFreight", GoodsApi.money(o.shippingFee),
                            "prepaidAmount", GoodsApi.money(o.bookDownPayment), "amountPayable", GoodsApi.money(o.bookFinalPayment),
                            "isArrival", o.orderState == 15 ? 0 : 1));
                }
                return Http.Reply.list(out);
            }
        });
        // AllOrderActivity, OrderdetailActivity, AgOrderActivity: buyerId, orderCode (the
        // orderSn). Per goods line its stock (goodsStorage) and goodsState: 0 on sale, 1 off sale
        // or gone. Nothing is added here: the app adds to the cart next (/shopcart/addShopCart).
        r.on("/order/againToBuy", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = null;
                for (Data.Order x : s.ordersOf(m.memberId)) if (x.orderSn.equals(req.param("orderCode"))) o = x;
                if (o == null) throw new Http.ApiError(Http.FAILED, "订单不存在");
                JsonArray out = new JsonArray();
                for (Data.OrderGoods og : o.goods) {
                    Data.Sku k = s.sku(og.goodsId);
                    Data.Goods g = s.goodsOfSku(og.goodsId);
                    boolean onSale = k != null && g != null && g.state == 1;
                    out.add(Http.obj("goodsId", og.goodsId, "goodsName", og.goodsName, "goodsNum", og.goodsNum,
                            "goodsStorage", k == null ? 0 : k.storage, "goodsState", onSale ? 0 : 1));
                }
                return Http.Reply.list(out);
            }
        });
    }

    /**
     * The shop ships goods lines of a paid order (all not shipped yet when none are named) in a
     * new parcel; once every line is shipped the order is shipped (30).
     */
    public static Data.Parcel ship(State s, Data.Order o, String expressName, String shippingCode, int... goodsIds) {
        if (o.orderState != 20) throw new IllegalStateException("order " + o.orderId + " is not waiting for shipping");
        List<Integer> shipped = new ArrayList<Integer>();
        for (Data.Parcel p : o.parcels) shipped.addAll(p.goodsIds);
        Data.Parcel p = new Data.Parcel();
        for (Data.OrderGoods og : o.goods) {
            boolean named = goodsIds.length == 0;
            for (int id : goodsIds) if (id == og.goodsId) named = true;
            if (named && !shipped.contains(og.goodsId)) p.goodsIds.add(og.goodsId);
        }
        if (p.goodsIds.isEmpty()) throw new IllegalStateException("nothing left to ship");
        int max = 0;
        for (List<Data.Order> list : s.orders.values()) for (Data.Order x : list) for (Data.Parcel y : x.parcels) max = Math.max(max, y.shippingId);
        p.shippingId = s.nextId("parcel", max + 1);
        p.batchNo = o.parcels.size() + 1;
        p.expressName = expressName;
        p.shippingCode = shippingCode;
        p.status = 15;
        p.time = State.nowText();
        o.parcels.add(p);
        if (shipped.size() + p.goodsIds.size() == o.goods.size()) o.orderState = 30;
        log(o, "包裹" + p.batchNo + "已发货：" + expressName + " " + shippingCode);
        s.addMessage(o.memberId, Data.Message.ORDER, "订单已发货",
                "您的订单" + o.orderSn + "的包裹" + p.batchNo + "已由" + expressName + "发出，运单号" + shippingCode + "。");
        return p;
    }

    /** The shop weighs the pieces of a weighed goods line (weights in the goods' weightUnit). */
    public static void weigh(Data.Order o, int goodsId, double... weights) {
        Data.OrderGoods og = goodsLine(o, goodsId);
        og.weighings.clear();
        for (int i = 0; i < weights.length; i++) {
            Data.Weighing w = new Data.Weighing();
            w.cmNo = "CM" + o.orderSn + "-" + goodsId + "-" + (i + 1);
            w.weight = weights[i];
            og.weighings.add(w);
        }
    }

    /** Writes a step of the order's progress. */
    public static void log(Data.Order o, String action) {
        Data.OrderLog l = new Data.OrderLog();
        l.action = action;
        l.time = State.nowText();
        o.logs.add(l);
    }

    /** Every goods arrived: the order is received and weight short of what was ordered is paid back. */
    private static void received(State s, Data.Order o) {
        o.orderState = 40;
        double back = 0;
        for (Data.OrderGoods og : o.goods) {
            if (!og.weighings.isEmpty() && !og.weightPaidBack) {
                back += payBack(s, og);
                og.weightPaidBack = true;
            }
        }
        back = OrderApi.round(back);
        Data.Member m = s.member(o.memberId);
        if (back > 0 && m != null) m.balance = OrderApi.round(m.balance + back);
        log(o, back > 0 ? "您已确认收货，称重差额¥" + GoodsApi.money(back) + "已退回余额" : "您已确认收货");
        s.addMessage(o.memberId, Data.Message.ORDER, "订单已收货", "您的订单" + o.orderSn + "已确认收货，感谢您的惠顾。");
    }

    /** The member's order with the id sent; else "订单不存在". */
    static Data.Order order(State s, Data.Member m, String id) {
        for (Data.Order o : s.ordersOf(m.memberId)) {
            if (id != null && String.valueOf(o.orderId).equals(id.trim())) return o;
        }
        throw new Http.ApiError(Http.FAILED, "订单不存在");
    }

    static Data.OrderGoods goodsLine(Data.Order o, int goodsId) {
        for (Data.OrderGoods og : o.goods) if (og.goodsId == goodsId) return og;
        throw new Http.ApiError(Http.FAILED, "订单中没有该商品");
    }

    private static boolean inTab(Data.Order o, String tab) {
        int st = o.orderState;
        if ("1".equals(tab)) return st == 10 || st == 15;
        if ("2".equals(tab)) return st == 20 || st == 30;
        if ("9".equals(tab)) return st == 40 || st == 90;
        return true;
    }

    /** The keys of the app's AllOrder, with the goods lines (listGood). */
    private static JsonObject summary(State s, Data.Order o) {
        JsonArray goods = new JsonArray();
        for (Data.OrderGoods og : o.goods) goods.add(line(s, o, og));
        Data.OrderGoods first = o.goods.isEmpty() ? null : o.goods.get(0);
        boolean presale = o.orderType == 1;
        double invoice = invoiceAmount(s, o);
        return Http.obj("orderId", String.valueOf(o.orderId), "orderSn", o.orderSn,
                "orderState", String.valueOf(o.orderState), "orderType", presale ? 2 : 1, "addTime", o.addTime,
                "orderAmount", GoodsApi.money(o.orderAmount), "shippingFee", GoodsApi.money(o.shippingFee),
                "bookDownPayment", GoodsApi.money(presale ? o.bookDownPayment + o.shippingFee : 0),
                "bookFinalPayment", GoodsApi.money(o.bookFinalPayment), "invoiceAmount", GoodsApi.money(invoice),
                "isAllowInvoice", invoice > 0 ? 1 : 0, "openInvoiceId", o.invId, "payWay", nz(o.payWay),
                "packingUnit", first == null ? "" : first.unit, "specValue", first == null ? "" : first.specName,
                "listGood", goods);
    }

    /** A goods line as the app's GoodList, with its after-sale state and weighing. */
    private static JsonObject line(State s, Data.Order o, Data.OrderGoods og) {
        Data.Refund refund = RefundApi.latest(s, o.orderId, og.goodsId);
        int st = o.orderState;
        boolean refundable = refund == null && (st == 20 || st == 30 || st == 40);
        String remark = og.goodsRemark == null || og.goodsRemark.length() == 0 ? "null" : og.goodsRemark;
        JsonObject l = Http.obj("goodsid", og.goodsId, "goodsCommonId", og.commonId, "goodsName", og.goodsName,
                "goodsImage", og.goodsImage, "specDesc", og.specName, "unitName", og.unit, "goodsNum", og.goodsNum,
                "goodsPrice", og.goodsPrice, "goodsFreight", GoodsApi.money(og.goodsFreight), "deliveryMode", og.deliveryMode,
                "goodsMessage", remark, "isPresell", og.isPresell, "isAllowRefund", refundable ? 1 : 0,
                "refundId", refund == null ? 0 : refund.refundId, "isCm", og.weighings.isEmpty() ? "0" : "1");
        if (!og.weighings.isEmpty()) {
            Data.Goods g = s.goodsOfSku(og.goodsId);
            double ordered = ordered(s, og), weighed = 0;
            for (Data.Weighing w : og.weighings) weighed += w.weight;
            double less = OrderApi.round(weighed - ordered);
            double back = payBack(s, og);
            l.add("cmInfo", Http.obj("goodsTotalWeight", GoodsApi.plain(ordered), "cmTotalWeight", GoodsApi.plain(weighed),
                    "lessWeight", less == 0 ? "0" : GoodsApi.plain(less), "payBack", back == 0 ? "0" : GoodsApi.money(back),
                    "weightUnit", g == null ? "" : g.weightUnit, "refundState", og.weightPaidBack ? "2" : "1"));
        }
        return l;
    }

    /** The weight ordered: the SKU's weight per packing unit times the count. */
    private static double ordered(State s, Data.OrderGoods og) {
        Data.Sku k = s.sku(og.goodsId);
        return k == null ? 0 : OrderApi.round(k.weight * og.goodsNum);
    }

    /** The money for weight short of what was ordered, at the line's price per weight unit. */
    private static double payBack(State s, Data.OrderGoods og) {
        Data.Sku k = s.sku(og.goodsId);
        double weighed = 0;
        for (Data.Weighing w : og.weighings) weighed += w.weight;
        double short_ = ordered(s, og) - weighed;
        return k == null || k.weight <= 0 || short_ <= 0 ? 0 : OrderApi.round(short_ * og.goodsPrice / k.weight);
    }

    /** What a received order may be invoiced for: its goods that allow an invoice. */
    static double invoiceAmount(State s, Data.Order o) {
        double sum = 0;
        for (Data.OrderGoods og : o.goods) {
            Data.Goods g = s.goodsOfSku(og.goodsId);
            if (g != null && g.isInvoice == 1) sum += og.goodsPrice * og.goodsNum;
        }
        return OrderApi.round(sum);
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static Data.InvoiceTitle title(State s, int invId) {
        for (Data.InvoiceTitle t : s.invoices) if (t.invId == invId) return t;
        return null;
    }
}
