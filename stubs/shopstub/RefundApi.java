/*
 * Stand-in for the shop's API server (the real one cannot be had): after-sale requests (refund
 * only, or return and refund) on a goods line of a paid order — the reasons, applying, changing a
 * refused request, the buyer's actions, the detail with its history and the member's list.
 *
 * A request waits for the shop's review (review(), as its staff would): approved with the money
 * it will refund (11) or refused (12). The buyer then confirms (40), disputes the money (back to
 * 10), changes a refused request (/refund/updateRefund, back to 10) or cancels (0). A confirmed
 * request is refunded by the platform (refunded(): the money goes to the member's balance, 90).
 * The money asked for is the line's price times the count, whatever the app sends. Every step is
 * logged and the member gets an order message.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RefundApi {

    private RefundApi() {
    }

    static void register(Http.Router r) {
        // SaleListWindow: listInfo of the app's SaleList (reasonId, reasonInfo).
        r.on("/catagory/queRefundReason", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                JsonArray out = new JsonArray();
                for (Data.Named n : StubServer.state().refundReasons) out.add(Http.obj("reasonId", n.id, "reasonInfo", n.name));
                return Http.Reply.list(out);
            }
        });
        // SaleActivity: buyerId, orderId, goodsId, goodsNum, refundType, refundReasonId,
        // refundMessage, picInfo (URLs joined by commas), refundMoney. info: refundId, refundCode.
        r.on("/refund/addRefund", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Order o = OrderCenterApi.order(s, m, req.param("orderId"));
                Data.OrderGoods og = OrderCenterApi.goodsLine(o, req.intParam("goodsId", 0));
                if (o.orderState != 20 && o.orderState != 30 && o.orderState != 40) {
                    throw new Http.ApiError(Http.FAILED, "该订单不能申请售后");
                }
                if (latest(s, o.orderId, og.goodsId) != null) throw new Http.ApiError(Http.FAILED, "该商品已申请过售后");
                Data.Refund f = new Data.Refund();
                int max = 0;
                for (Data.Refund x : s.refunds) max = Math.max(max, x.refundId);
                f.refundId = s.nextId("refund", max + 1);
                f.refundCode = "TK" + o.orderSn + String.format("%03d", f.refundId % 1000);
                f.memberId = m.memberId;
                f.orderId = o.orderId;
                f.goodsId = og.goodsId;
                f.addTime = State.nowText();
                fill(s, f, o, og, req);
                s.refunds.add(f);
                applied(s, f, o, "您发起了" + type(f) + "申请");
                return Http.Reply.info(Http.obj("refundId", String.valueOf(f.refundId), "refundCode", f.refundCode));
            }
        });
        // SaleActivity (from a refused request): refundId and the fields of addRefund.
        r.on("/refund/updateRefund", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Refund f = refund(s, m, req.param("refundId"));
                if (f.state != 12) throw new Http.ApiError(Http.FAILED, "只有审核不通过的售后申请可以修改");
                Data.Order o = order(s, f);
                Data.OrderGoods og = OrderCenterApi.goodsLine(o, f.goodsId);
                fill(s, f, o, og, req);
                applied(s, f, o, "您修改了" + type(f) + "申请");
                return Http.Reply.info(Http.obj("refundId", String.valueOf(f.refundId), "refundCode", f.refundCode));
            }
        });
        // SaleDetailActivity, SaleHistoryActivity: refundId (orderId too). info: rspBean (the
        // app's SaleInfo) and loglist (LogList, newest first).
        r.on("/refund/queryRefundDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Refund f = refund(s, m, req.param("refundId"));
                JsonArray logs = new JsonArray();
                for (int i = f.logs.size() - 1; i >= 0; i--) {
                    Data.RefundLog l = f.logs.get(i);
                    logs.add(Http.obj("refundId", String.valueOf(f.refundId), "actionState", String.valueOf(l.actionState),
                            "refundState", String.valueOf(l.refundState), "operatorRole", String.valueOf(l.role),
                            "operatorAction", l.action, "operatorRemark", l.remark == null ? "" : l.remark,
                            "reason", l.reason == null ? "" : l.reason, "refundAmount", GoodsApi.money(l.amount),
                            "picInfo", l.pictures == null ? "" : l.pictures, "time", l.time));
                }
                return Http.Reply.info(Http.obj("rspBean", bean(s, f), "loglist", logs));
            }
        });
        // AllOrderActivity (the after-sale tab): buyerId, fromNum (from 1), pageNum; newest first.
        r.on("/refund/queryRefundList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                List<Data.Refund> list = new ArrayList<Data.Refund>();
                for (int i = s.refunds.size() - 1; i >= 0; i--) if (s.refunds.get(i).memberId == m.memberId) list.add(s.refunds.get(i));
                int from = Math.max(1, req.intParam("fromNum", 1));
                int count = req.intParam("pageNum", list.size());
                JsonArray out = new JsonArray();
                for (int i = from - 1; i < list.size() && i < from - 1 + count; i++) out.add(bean(s, list.get(i)));
                return Http.Reply.list(out);
            }
        });
        // SaleDetailActivity, AllOrderActivity: refundId, actionType 40 (accept the money
        // approved), 10 (dispute it: back to review) or 0 (cancel the request).
        r.on("/refund/actionRefund", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Refund f = refund(s, m, req.param("refundId"));
                int action = req.intParam("actionType", -1);
                if (action == 40 || action == 10) {
                    if (f.state != 11) throw new Http.ApiError(Http.FAILED, "售后申请不在待确认状态");
                    if (action == 40) {
                        step(s, f, 40, 40, 1, "您同意了退款金额¥" + GoodsApi.money(f.money) + "，等待平台退款", null);
                    } else {
                        step(s, f, 30, 10, 1, "您对退款金额有异议，申请重新审核", null);
                    }
                } else if (action == 0) {
                    if (f.state != 10 && f.state != 11 && f.state != 12) throw new Http.ApiError(Http.FAILED, "该售后申请不能取消");
                    step(s, f, 0, 0, 1, "您取消了" + type(f) + "申请", null);
                } else {
                    throw new Http.ApiError(Http.FAILED, "参数格式不正确: actionType");
                }
                return Http.Reply.ok("操作成功");
            }
        });
    }

    /** The shop reviews a request waiting for it: approved to refund money, or refused for the reason given. */
    public static void review(State s, int refundId, boolean approved, double money, String remark) {
        Data.Refund f = byId(s, refundId);
        if (f == null || f.state != 10) throw new IllegalStateException("no refund " + refundId + " waiting for review");
        if (approved) {
            f.money = money;
            step(s, f, 21, 11, 2, "卖家同意了" + type(f) + "，请确认退款金额", remark).amount = money;
        } else {
            step(s, f, 20, 12, 2, "卖家驳回了" + type(f) + "申请", remark);
        }
    }

    /** The platform pays a confirmed request back to the member's balance. */
    public static void refunded(State s, int refundId) {
        Data.Refund f = byId(s, refundId);
        if (f == null || f.state != 40) throw new IllegalStateException("no confirmed refund " + refundId);
        Data.Member m = s.member(f.memberId);
        m.balance = OrderApi.round(m.balance + f.money);
        step(s, f, 90, 90, 3, "平台已退款¥" + GoodsApi.money(f.money) + "至您的账户余额", null).amount = f.money;
    }

    /** The request of an order's goods line that is not cancelled, the newest; null when none. */
    static Data.Refund latest(State s, int orderId, int goodsId) {
        for (int i = s.refunds.size() - 1; i >= 0; i--) {
            Data.Refund f = s.refunds.get(i);
            if (f.orderId == orderId && f.goodsId == goodsId && f.state != 0) return f;
        }
        return null;
    }

    /** Takes the form's fields: the type, a count up to what was bought, a known reason, pictures. */
    private static void fill(State s, Data.Refund f, Data.Order o, Data.OrderGoods og, Http.Req req) {
        int type = req.intParam("refundType", 0);
        if (type != 1 && type != 2) throw new Http.ApiError(Http.FAILED, "请选择售后类型");
        if (type == 2 && o.orderState == 20) throw new Http.ApiError(Http.FAILED, "商品尚未发货，只能申请仅退款");
        int num = req.intParam("goodsNum", 0);
        if (num < 1 || num > og.goodsNum) throw new Http.ApiError(Http.FAILED, "售后数量须在1到" + og.goodsNum + "之间");
        Data.Named reason = null;
        for (Data.Named n : s.refundReasons) if (n.id == req.intParam("refundReasonId", 0)) reason = n;
        if (reason == null) throw new Http.ApiError(Http.FAILED, "请选择售后原因");
        List<String> pictures = new ArrayList<String>();
        for (String p : req.param("picInfo", "").split(",")) {
            if (p.trim().startsWith("http://") || p.trim().startsWith("https://")) pictures.add(p.trim());
        }
        f.refundType = type;
        f.goodsNum = num;
        f.reasonId = reason.id;
        f.message = req.param("refundMessage", "").trim();
        f.pictures = pictures;
        f.money = OrderApi.round(og.goodsPrice * num);
    }

    /** A request applied for or changed: it waits for review again. */
    private static void applied(State s, Data.Refund f, Data.Order o, String action) {
        Data.RefundLog l = step(s, f, 10, 10, 1, action, f.message);
        l.amount = f.money;
        for (Data.Named n : s.refundReasons) if (n.id == f.reasonId) l.reason = n.name;
        StringBuilder b = new StringBuilder();
        for (String p : f.pictures) b.append(b.length() == 0 ? "" : ",").append(p);
        l.pictures = b.toString();
    }

    /** Moves a request to a state with a log step, keeps the order's refundState and tells the member. */
    private static Data.RefundLog step(State s, Data.Refund f, int actionState, int state, int role, String action, String remark) {
        f.state = state;
        Data.RefundLog l = new Data.RefundLog();
        l.actionState = actionState;
        l.refundState = state;
        l.role = role;
        l.action = action;
        l.remark = remark;
        l.time = State.nowText();
        f.logs.add(l);
        Data.Order o = order(s, f);
        boolean open = false, done = false;
        for (Data.Refund x : s.refunds) {
            if (x.orderId != o.orderId) continue;
            if (x.state == 10 || x.state == 11 || x.state == 12 || x.state == 40) open = true;
            if (x.state == 90) done = true;
        }
        o.refundState = open ? 1 : done ? 2 : 0;
        OrderCenterApi.log(o, "售后" + f.refundCode + "：" + action);
        s.addMessage(f.memberId, Data.Message.ORDER, "售后进度", "售后" + f.refundCode + "：" + action + "。");
        return l;
    }

    /** A request as the app's SaleInfo. */
    private static JsonObject bean(State s, Data.Refund f) {
        Data.Order o = order(s, f);
        Data.OrderGoods og = OrderCenterApi.goodsLine(o, f.goodsId);
        Data.Store store = s.store(o.storeId);
        return Http.obj("refundId", String.valueOf(f.refundId), "refundCode", f.refundCode, "refundType", String.valueOf(f.refundType),
                "refunState", String.valueOf(f.state), "refundMoney", GoodsApi.money(f.money), "refundAddTime", f.addTime,
                "orderId", String.valueOf(o.orderId), "orderCode", o.orderSn, "orderAddTime", o.addTime,
                "storeName", o.storeName, "storePhone", store == null || store.phone == null ? "null" : store.phone,
                "goodsId", String.valueOf(og.goodsId), "goodsName", og.goodsName, "goodsImg", og.goodsImage,
                "goodsPrice", GoodsApi.money(og.goodsPrice), "goodsNum", String.valueOf(f.goodsNum), "specName", og.specName);
    }

    private static String type(Data.Refund f) {
        return f.refundType == 1 ? "仅退款" : "退货退款";
    }

    private static Data.Refund byId(State s, int refundId) {
        for (Data.Refund f : s.refunds) if (f.refundId == refundId) return f;
        return null;
    }

    /** The member's request with the id sent; else "售后申请不存在". */
    private static Data.Refund refund(State s, Data.Member m, String id) {
        for (Data.Refund f : s.refunds) {
            if (f.memberId == m.memberId && id != null && String.valueOf(f.refundId).equals(id.trim())) return f;
        }
        throw new Http.ApiError(Http.FAILED, "售后申请不存在");
    }

    private static Data.Order order(State s, Data.Refund f) {
        for (Data.Order o : s.ordersOf(f.memberId)) if (o.orderId == f.orderId) return o;
        throw new IllegalStateException("order " + f.orderId + " of refund " + f.refundId + " is gone");
    }
}
