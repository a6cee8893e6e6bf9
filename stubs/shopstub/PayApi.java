/*
 * Stand-in for the shop's API server (the real one cannot be had): paying orders and top-ups —
 * the methods offered (/catagory/quePayType), balance payment, WeChat and Alipay payment requests,
 * and bank transfer with its proof. An order is paid in one go (orderState 10 -> 20), or for a
 * presale order first the deposit with the freight (10 -> 15) and later the balance (15 -> 20);
 * the amount due is the server's, not the client's. A paid order earns points (PropertyApi.earn).
 *
 * WeChat and Alipay are billing services: the requests here give the app what it hands their SDKs
 * (a prepay order, an order string), and the services never report a payment, so such orders and
 * top-ups stay unpaid. A transfer is paid when the shop's staff find the money (State.confirmTopUp
 * for top-ups).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class PayApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Letters and digits of transfer codes (no 0/O, 1/I). */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private PayApi() {
    }

    static void register(Http.Router r) {
        // PayActivity: buyerId, orderMoney, type ("1" an order, else a top-up); listInfo holds the
        // methods offered: payCode (balance, alipay, wxpay, chinabank, transfer), payName and
        // paymentState "1" usable; for balance "0" frozen, "2" short of the amount. A top-up
        // is not paid from the balance.
        r.on("/catagory/quePayType", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                boolean order = "1".equals(req.param("type", "").trim());
                double money = req.doubleParam("orderMoney", 0);
                JsonArray list = new JsonArray();
                for (Data.PayType t : StubServer.state().payTypes) {
                    if (!t.on) continue;
                    String state = "1";
                    if (t.code.equals("balance")) {
                        if (!order) continue;
                        state = m.frozen != 0 ? "0" : m.balance + 0.001 < money ? "2" : "1";
                    }
                    list.add(Http.obj("payCode", t.code, "payName", t.name, "paymentState", state));
                }
                return Http.Reply.list(list);
            }
        });
        // PayActivity: buyerId, orderCode, orderMoney, password (MD5 of the pay password; the
        // first call sends "" to learn whether one is set: 900003 when none). info is the app's
        // Payreturn.
        r.on("/callpay/balancePay", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                if (m.payPassword == null) throw new Http.ApiError(Http.NO_PAY_PASSWORD, "您还未设置支付密码");
                Data.Order o = payable(s, m, req.param("orderCode"));
                String password = req.param("password", "").trim();
                if (password.length() == 0) throw new Http.ApiError(Http.FAILED, "请输入支付密码");
                if (m.frozen != 0) throw new Http.ApiError(Http.FAILED, PropertyApi.FROZEN_DESC);
                if (!m.payPassword.equalsIgnoreCase(password)) throw new Http.ApiError(Http.FAILED, "支付密码错误");
                double due = due(o);
                if (m.balance + 0.001 < due) throw new Http.ApiError(Http.FAILED, "余额不足，请先充值");
                String payOrderCode = payOrderCode(s);
                PropertyApi.change(s, m, due, -1, "订单支付", payOrderCode);
                return Http.Reply.info(paid(s, m, o, due, "余额", payOrderCode));
            }
        });
        // WxPayActivity: buyerId, type (1 an order: orderCode; else a top-up of orderMoney); info
        // holds the prepay order the app hands WeChat (wechatPrepay, wechatNoncestr,
        // wechatTimestamp, wechatSign) and orderId (the order's or the top-up's id).
        r.on("/callpay/wechatPay", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                Data.OnlinePayment p = online(StubServer.state(), m, req, "wxpay", "wechat");
                String nonce = Members.md5(p.payOrderCode + RANDOM.nextLong());
                String time = String.valueOf(StubServer.state().now());
                String prepay = "wx" + Members.md5(p.payOrderCode).substring(0, 24);
                String sign = Members.md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay + "&timestamp=" + time).toUpperCase();
                return Http.Reply.info(Http.obj("wechatPrepay", prepay, "wechatNoncestr", nonce, "wechatTimestamp", time,
                        "wechatSign", sign, "orderId", String.valueOf(p.orderCode != null ? orderId(p) : p.fillId),
                        "payOrderCode", p.payOrderCode));
            }
        });
        // ZfbPayActivity: the same request for Alipay; info.orderInfo is the order string the app
        // hands the Alipay SDK, orderId as above.
        r.on("/callpay/aliPay", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                Data.OnlinePayment p = online(StubServer.state(), m, req, "alipay", "alipay");
                String content = "out_trade_no=" + p.payOrderCode + "&total_amount=" + GoodsApi.money(p.amount)
                        + "&subject=" + (p.orderCode != null ? "订单" + p.orderCode : "账户充值");
                String info = content + "&sign=" + Members.md5(content);
                return Http.Reply.info(Http.obj("orderInfo", info,
                        "orderId", String.valueOf(p.orderCode != null ? orderId(p) : p.fillId), "payOrderCode", p.payOrderCode));
            }
        });
        // PayActivity (type "1": orderCode) and AddMoneyActivity (type "2": a top-up of
        // orderMoney): buyerId. info is the app's Transfer: the shop's account, the amount and the
        // code to write on the transfer; orderId is the order's or the top-up's id, fillNo its
        // number. An order keeps one ticket, whatever times transfer is chosen.
        r.on("/callpay/transferPay", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                if ("1".equals(req.param("type", "").trim())) {
                    Data.Order o = payable(s, m, req.param("orderCode"));
                    if (o.transfer == null) o.transfer = ticket(s, 0, o.addTime);
                    o.transfer.amount = due(o);
                    o.payWay = "转账";
                    return Http.Reply.info(transfer(o.transfer, o.orderId, o.orderSn));
                }
                Data.TopUp t = topUp(s, m, PropertyApi.amount(req.param("orderMoney")), "transfer");
                t.transfer = ticket(s, t.amount, t.createTime);
                return Http.Reply.info(transfer(t.transfer, t.fillId, t.fillNo));
            }
        });
        // UploadTransferActivity: buyerId, businessId (order or top-up id), transferType ("1" an
        // order, else a top-up), transferCode, tradeNo (the bank's serial number), pz (the
        // uploaded pictures' URLs, comma-joined). The payment then waits for the staff.
        r.on("/callpay/uploadTransferPz", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                String tradeNo = req.param("tradeNo", "").trim();
                if (tradeNo.length() == 0) throw new Http.ApiError(Http.FAILED, "转账流水号不能为空");
                java.util.List<String> proofs = new java.util.ArrayList<String>();
                for (String url : req.param("pz", "").split(",")) {
                    url = url.trim();
                    if (url.length() == 0) continue;
                    String prefix = s.baseUrl + "/files/";
                    if (!url.startsWith(prefix) || !s.files.containsKey(url.substring(prefix.length()))) {
                        throw new Http.ApiError(Http.FAILED, "凭证图片无效，请重新上传");
                    }
                    proofs.add(url);
                }
                if (proofs.isEmpty()) throw new Http.ApiError(Http.FAILED, "凭证不能为空");
                Data.Transfer tr = null;
                int id = req.intParam("businessId", 0);
                if ("1".equals(req.param("transferType", "").trim())) {
                    for (Data.Order o : s.ordersOf(m.memberId)) {
                        if (o.orderId == id && (o.orderState == 10 || o.orderState == 15)) tr = o.transfer;
                    }
                } else {
                    Data.TopUp t = s.topUp(m.memberId, id);
                    if (t != null && t.payState == 0) tr = t.transfer;
                }
                if (tr == null || !tr.transferCode.equals(req.param("transferCode", "").trim())) {
                    throw new Http.ApiError(Http.FAILED, "转账信息不存在或已处理");
                }
                tr.uploaded = true;
                tr.tradeNo = tradeNo;
                tr.proofs = proofs;
                return Http.Reply.ok("上传成功");
            }
        });
    }

    /** The member's order with the code, waiting for a payment (or its presale balance). */
    static Data.Order payable(State s, Data.Member m, String orderCode) {
        for (Data.Order o : s.ordersOf(m.memberId)) {
            if (!o.orderCode.equals(orderCode == null ? "" : orderCode.trim())) continue;
            if (o.orderState == 10 || o.orderState == 15 && o.orderType == 1) return o;
            throw new Http.ApiError(Http.FAILED, o.orderState == 0 ? "订单已关闭" : "订单已支付");
        }
        throw new Http.ApiError(Http.FAILED, "订单不存在");
    }

    /** What the order's next payment is: the deposit and freight, the presale balance, or all. */
    static double due(Data.Order o) {
        if (o.orderType == 1) return OrderApi.round(o.orderState == 10 ? o.bookDownPayment + o.shippingFee : o.bookFinalPayment);
        return o.orderAmount;
    }

    /**
     * Records a finished payment of the order: its next state, the way, points for the member and
     * a message; answers the app's Payreturn.
     */
    static JsonObject paid(State s, Data.Member m, Data.Order o, double amount, String payWay, String payOrderCode) {
        o.orderState = o.orderType == 1 && o.orderState == 10 ? 15 : 20;
        o.payWay = payWay;
        o.paymentTime = State.nowText();
        PropertyApi.earn(s, m, o.orderCode, amount);
        s.addMessage(m.memberId, Data.Message.ORDER, "订单支付成功",
                "您的订单" + o.orderSn + "已支付¥" + GoodsApi.money(amount) + "（" + payWay + "）。");
        return Http.obj("orderId", String.valueOf(o.orderId), "orderCode", o.orderCode, "orderMoney", GoodsApi.money(amount),
                "orderType", o.orderType, "payOrderCode", payOrderCode, "payWay", payWay);
    }

    /** A new payment of the member by the way, with a new payOrderCode. */
    static Data.OnlinePayment payment(State s, Data.Member m, String way) {
        Data.OnlinePayment p = new Data.OnlinePayment();
        p.payOrderCode = payOrderCode(s);
        p.memberId = m.memberId;
        p.way = way;
        p.time = State.nowText();
        s.payments.add(p);
        return p;
    }

    /** A new payment number. */
    static String payOrderCode(State s) {
        return PropertyApi.number("ZF", s.nextId("payment", 100));
    }

    /** The member's payment by the way with the code, or null. */
    static Data.OnlinePayment paymentOf(State s, Data.Member m, String payOrderCode, String way) {
        for (Data.OnlinePayment p : s.payments) {
            if (p.memberId == m.memberId && p.way.equals(way) && p.payOrderCode.equals(payOrderCode)) return p;
        }
        return null;
    }

    /** A WeChat or Alipay payment of an order (type 1) or of a new top-up paid by paymentCode. */
    private static Data.OnlinePayment online(State s, Data.Member m, Http.Req req, String way, String paymentCode) {
        Data.OnlinePayment p;
        if (req.intParam("type", 0) == 1) {
            Data.Order o = payable(s, m, req.param("orderCode"));
            p = payment(s, m, way);
            p.orderCode = o.orderCode;
            p.amount = due(o);
        } else {
            Data.TopUp t = topUp(s, m, PropertyApi.amount(req.param("orderMoney")), paymentCode);
            p = payment(s, m, way);
            p.fillId = t.fillId;
            p.amount = t.amount;
        }
        return p;
    }

    private static int orderId(Data.OnlinePayment p) {
        for (Data.Order o : StubServer.state().ordersOf(p.memberId)) if (o.orderCode.equals(p.orderCode)) return o.orderId;
        return 0;
    }

    /** A new top-up of the member, waiting for payment. */
    private static Data.TopUp topUp(State s, Data.Member m, double amount, String paymentCode) {
        int max = 0;
        for (Data.TopUp x : s.topUps) max = Math.max(max, x.fillId);
        Data.TopUp t = new Data.TopUp();
        t.fillId = s.nextId("topUp", max + 1);
        t.memberId = m.memberId;
        t.fillNo = PropertyApi.number("CZ", t.fillId);
        t.amount = amount;
        t.paymentCode = paymentCode;
        t.createTime = State.nowText();
        s.topUps.add(t);
        return t;
    }

    /** A transfer ticket to the shop's account (settings transfer_company, transfer_bank, transfer_account). */
    private static Data.Transfer ticket(State s, double amount, String time) {
        Data.Transfer t = new Data.Transfer();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        t.transferCode = code.toString();
        t.companyName = setting(s, "transfer_company");
        t.bankName = setting(s, "transfer_bank");
        t.bankNo = setting(s, "transfer_account");
        t.amount = amount;
        t.time = time;
        return t;
    }

    private static String setting(State s, String code) {
        Data.Setting set = s.setting(code);
        return set == null || set.value == null ? "" : set.value;
    }

    /** A ticket as the app's Transfer. */
    private static JsonObject transfer(Data.Transfer t, int id, String number) {
        return Http.obj("orderId", id, "fillNo", number, "companyName", t.companyName, "bankName", t.bankName,
                "bankNo", t.bankNo, "transferMoney", GoodsApi.money(t.amount), "transferCode", t.transferCode,
                "time", t.time, "uploaded", t.uploaded);
    }
}
