/*
 * Stand-in for the shop's API server (the real one cannot be had): a member's property — the
 * balance and its frozen state, balance entries, points, top-up records and withdrawals. Paying
 * orders (PayApi, BankApi), top-ups the staff confirm (State.confirmTopUp) and withdrawals change
 * them through change() and earn() below.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PropertyApi {

    /** The smallest withdrawal (WithdrawMoneyActivity checks the same). */
    static final double WITHDRAW_MIN = 3000;
    static final String FROZEN_DESC = "余额已冻结，请联系客服";

    private PropertyApi() {
    }

    static void register(Http.Router r) {
        // MyPropertyActivity, WithdrawMoneyActivity, PayActivity (GET, sign): info.balance (two
        // decimals), frozen (1 = frozen) and points.
        r.on("/member/center/getUserBalance", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                return Http.Reply.info(Http.obj("balance", GoodsApi.money(m.balance), "frozen", m.frozen, "points", m.points));
            }
        });
        // MyPropertyActivity (type 3, 100 rows), MyIntegralActivity: buyerId, fromNum (page from
        // 1), pageNum (rows), type 1 earned, 2 lost, 3 all; info.listInfo is a page of IntegralList
        // (newest first), info.sumPoints the member's points.
        r.on("/member/queryPoints", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                int type = req.intParam("type", 3);
                List<Object> rows = new ArrayList<Object>();
                List<Data.PointsEntry> all = StubServer.state().pointsEntries;
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.PointsEntry e = all.get(i);
                    if (e.memberId != m.memberId || (type != 3 && e.type != type)) continue;
                    rows.add(Http.obj("type", String.valueOf(e.type), "orderCode", e.orderCode,
                            "orderPointscount", String.valueOf(e.points), "paymentTime", e.time));
                }
                return Http.Reply.info(Http.obj("listInfo", page(rows, req.intParam("fromNum", 1), req.intParam("pageNum", 10)),
                        "sumPoints", String.valueOf(m.points)));
            }
        });
        // MoneyDetailActivity (GET): type "" all, "1" money in, "0" money out; pageNo, pageRow;
        // info is a page of MoneyList, newest first (change_type below 0 = out).
        r.on("/member/center/listBalanceDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                String type = req.param("type", "").trim();
                List<Object> rows = new ArrayList<Object>();
                List<Data.BalanceEntry> all = StubServer.state().balanceEntries;
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.BalanceEntry e = all.get(i);
                    if (e.memberId != m.memberId) continue;
                    if (type.equals("1") && e.changeType < 0 || type.equals("0") && e.changeType > 0) continue;
                    rows.add(Http.obj("change_name", e.changeName, "change_type", e.changeType, "log_no", e.logNo,
                            "money", GoodsApi.money(e.money), "created_time", e.time, "state", 1));
                }
                return Http.Reply.info(page(rows, req.intParam("pageNo", 1), req.intParam("pageRow", 10)));
            }
        });
        // BalanceRecordActivity (GET): pageNo, pageRows; info is a page of BlanceRecord, newest
        // first, with the transfer details and whether the proof came (uploadTicket 1).
        r.on("/member/getRechargeRecordList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Object> rows = new ArrayList<Object>();
                List<Data.TopUp> all = StubServer.state().topUps;
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.TopUp t = all.get(i);
                    if (t.memberId == m.memberId) rows.add(topUp(t));
                }
                return Http.Reply.info(page(rows, req.intParam("pageNo", 1), req.intParam("pageRows", 10)));
            }
        });
        // WithdrawMoneyActivity: memberId, memberName, withDrawMoney, bankId (a bound card's
        // cardId). The balance goes down at once; the withdrawal waits for review.
        r.on("/member/center/applyWithdrawDeposit", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                if (m.frozen != 0) throw new Http.ApiError(Http.FAILED, FROZEN_DESC);
                Data.BankCard card = BankApi.card(s, m, req.param("bankId"));
                if (card == null) throw new Http.ApiError(Http.FAILED, "请选择提现银行卡");
                double amount = amount(req.param("withDrawMoney"));
                if (amount < WITHDRAW_MIN) throw new Http.ApiError(Http.FAILED, "提现金额不能低于" + GoodsApi.plain(WITHDRAW_MIN));
                if (amount > m.balance + 0.001) throw new Http.ApiError(Http.FAILED, "提现金额不能大于余额");
                Data.Withdrawal w = new Data.Withdrawal();
                int max = 0;
                for (Data.Withdrawal x : s.withdrawals) max = Math.max(max, x.id);
                w.id = s.nextId("withdrawal", max + 1);
                w.memberId = m.memberId;
                w.amount = amount;
                w.cardId = card.cardId;
                Data.Bank bank = BankApi.bank(s, card.bankCode);
                w.bankCard = (bank == null ? "" : bank.name) + "(尾号" + card.cardNo.substring(card.cardNo.length() - 4) + ")";
                w.createdTime = State.nowText();
                s.withdrawals.add(w);
                change(s, m, amount, -2, "余额提现", number("TX", w.id));
                s.addMessage(m.memberId, Data.Message.SYSTEM, "提现申请已提交",
                        "您申请提现¥" + GoodsApi.money(amount) + "至" + w.bankCard + "，审核通过后将转入该卡。");
                return Http.Reply.ok("提现申请已提交");
            }
        });
        // WithdrawRecordActivity (GET): pageNo, pageRows; info is a page of Withdrawal, newest first.
        r.on("/member/center/getWithdrawalRecordList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Object> rows = new ArrayList<Object>();
                List<Data.Withdrawal> all = StubServer.state().withdrawals;
                for (int i = all.size() - 1; i >= 0; i--) {
                    Data.Withdrawal w = all.get(i);
                    if (w.memberId != m.memberId) continue;
                    rows.add(Http.obj("withdrawAmount", GoodsApi.money(w.amount), "bankCard", w.bankCard,
                            "takeoutState", String.valueOf(w.state), "createdTime", w.createdTime,
                            "transferTime", w.transferTime == null ? "" : w.transferTime,
                            "failedReason", w.failedReason == null ? "" : w.failedReason));
                }
                return Http.Reply.info(page(rows, req.intParam("pageNo", 1), req.intParam("pageRows", 10)));
            }
        });
    }

    /** A top-up as the app's BlanceRecord. */
    static JsonObject topUp(Data.TopUp t) {
        Data.Transfer tr = t.transfer;
        return Http.obj("fillId", t.fillId, "fillNo", t.fillNo, "fillAmount", GoodsApi.money(t.amount),
                "paymentCode", t.paymentCode, "payState", String.valueOf(t.payState),
                "accountName", tr == null ? "" : tr.companyName, "bankName", tr == null ? "" : tr.bankName,
                "bankCard", tr == null ? "" : tr.bankNo, "transferCode", tr == null ? "" : tr.transferCode,
                "createTime", t.createTime, "finishTime", t.finishTime == null ? "" : t.finishTime,
                "uploadTicket", tr != null && tr.uploaded ? 1 : 0);
    }

    /**
     * Moves the member's balance by money, in when changeType is above 0 (1 top-up, 2 refund), out
     * below (-1 payment, -2 withdrawal), and writes the entry.
     */
    static void change(State s, Data.Member m, double money, int changeType, String name, String logNo) {
        m.balance = OrderApi.round(m.balance + (changeType > 0 ? money : -money));
        int max = 0;
        for (Data.BalanceEntry x : s.balanceEntries) max = Math.max(max, x.id);
        Data.BalanceEntry e = new Data.BalanceEntry();
        e.id = s.nextId("balance", max + 1);
        e.memberId = m.memberId;
        e.changeName = name;
        e.changeType = changeType;
        e.logNo = logNo;
        e.money = OrderApi.round(money);
        e.time = State.nowText();
        s.balanceEntries.add(e);
    }

    /** Points earned on a paid order: one per whole yuan paid. */
    static void earn(State s, Data.Member m, String orderCode, double paid) {
        int points = (int) Math.floor(paid + 0.001);
        if (points <= 0) return;
        m.points += points;
        int max = 0;
        for (Data.PointsEntry x : s.pointsEntries) max = Math.max(max, x.id);
        Data.PointsEntry e = new Data.PointsEntry();
        e.id = s.nextId("points", max + 1);
        e.memberId = m.memberId;
        e.type = 1;
        e.orderCode = orderCode;
        e.points = points;
        e.time = State.nowText();
        s.pointsEntries.add(e);
    }

    /** A business number: prefix, today's date and the record's id, e.g. TX20240501000003. */
    static String number(String prefix, int id) {
        return prefix + State.nowText().substring(0, 10).replace("-", "") + String.format("%06d", id);
    }

    /** An amount the app sent: a number above 0, two decimals at most. */
    static double amount(String text) {
        double v;
        try {
            v = Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new Http.ApiError(Http.FAILED, "请输入正确的金额");
        }
        if (!(v > 0) || Math.abs(v * 100 - Math.round(v * 100)) > 1e-6) throw new Http.ApiError(Http.FAILED, "请输入正确的金额");
        return v;
    }

    /** Page `page` (from 1) of `size` rows. */
    static JsonArray page(List<Object> rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        for (int i = from; i < rows.size() && i < from + Math.max(size, 1); i++) out.add(Http.tree(rows.get(i)));
        return out;
    }
}
