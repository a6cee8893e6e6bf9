/*
 * Stand-in for the shop's API server (the real one cannot be had): bank cards and online bank
 * payment (/onlineBankPay/*). A card's bank is found by its number's prefix in the seed's bank
 * list. Paying by card goes through the bank, a billing service: signing asks the bank to text the
 * card's reserved phone a code, and paying hands the bank that code. The bank's stand-in here
 * sends no code and confirms no payment (Data.OnlinePayment.paid stays false), so the order stays
 * unpaid — unless a test sets the payment paid, as the bank would report it.
 */
package shopstub;

import com.google.gson.JsonArray;

import java.util.regex.Pattern;

final class BankApi {

    private static final Pattern CARD_NO = Pattern.compile("\\d{12,19}");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private BankApi() {
    }

    static void register(Http.Router r) {
        // BankActivity, SelectBankActivity, SelectBankPopupWindow, AddMoneyPopupWindow: buyerId;
        // listInfo is the member's BankEntity list (isDefault "1" / "0").
        r.on("/onlineBankPay/queCard", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                JsonArray list = new JsonArray();
                for (Data.BankCard c : s.bankCards) {
                    if (c.memberId != m.memberId) continue;
                    Data.Bank b = bank(s, c.bankCode);
                    list.add(Http.obj("cardId", String.valueOf(c.cardId), "cardNo", c.cardNo,
                            "bankName", b == null ? "" : b.name, "bankImage", b == null ? "" : b.logo,
                            "bindName", c.bindName, "idNum", c.idNum, "isDefault", c.isDefault ? "1" : "0"));
                }
                return Http.Reply.list(list);
            }
        });
        // NewBankActivity, when the card number field loses focus: cardNo; info.bankNo is the
        // bank's code, bankImage its logo.
        r.on("/onlineBankPay/tieCard", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Members.requireMember(req);
                Data.Bank b = bankOfCard(StubServer.state(), req.param("cardNo", ""));
                return Http.Reply.info(Http.obj("bankNo", b.code, "bankImage", b.logo, "bankName", b.name));
            }
        });
        // NewBankActivity: buyerId, bankNo (the card number), bindName, bindNo (ID number),
        // bindPhone, bankCode and bankImage (from the lookup, "null" without one; the bank is
        // found from the number again). The member's first card is the default.
        r.on("/onlineBankPay/addBankCard", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                String no = req.param("bankNo", "").trim();
                Data.Bank b = bankOfCard(s, no);
                String name = req.need("bindName");
                String id = req.need("bindNo");
                if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Http.ApiError(Http.FAILED, "身份证号码格式不正确");
                String phone = req.need("bindPhone");
                if (!MOBILE.matcher(phone).matches()) throw new Http.ApiError(Http.FAILED, "手机号码格式不正确");
                int max = 0;
                boolean first = true;
                for (Data.BankCard c : s.bankCards) {
                    max = Math.max(max, c.cardId);
                    if (c.memberId != m.memberId) continue;
                    first = false;
                    if (c.cardNo.equals(no)) throw new Http.ApiError(Http.FAILED, "该银行卡已绑定");
                }
                Data.BankCard c = new Data.BankCard();
                c.cardId = s.nextId("card", max + 1);
                c.memberId = m.memberId;
                c.cardNo = no;
                c.bankCode = b.code;
                c.bindName = name;
                c.idNum = id.toUpperCase();
                c.bindPhone = phone;
                c.isDefault = first;
                s.bankCards.add(c);
                return Http.Reply.ok("添加成功");
            }
        });
        // BankManagerActivity: buyerId, cardId; the card becomes the member's default.
        r.on("/onlineBankPay/updateCard", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.BankCard card = need(s, m, req.param("cardId"));
                for (Data.BankCard c : s.bankCards) if (c.memberId == m.memberId) c.isDefault = c == card;
                return Http.Reply.ok("设置成功");
            }
        });
        // BankManagerActivity: buyerId, cardId; the card is unbound (a default goes to the next card).
        r.on("/onlineBankPay/deleteCard", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.BankCard card = need(s, m, req.param("cardId"));
                s.bankCards.remove(card);
                if (card.isDefault) {
                    for (Data.BankCard c : s.bankCards) {
                        if (c.memberId == m.memberId) {
                            c.isDefault = true;
                            break;
                        }
                    }
                }
                return Http.Reply.ok("解除绑定成功");
            }
        });
        // SelectBankActivity (and NewBankActivity.Sing): buyerId, cardNo of a bound card, phone
        // (the card's reserved phone), bindName, bindNo, orderMoney; the bank is asked to text the
        // phone a code. info.payOrderCode names this payment for onlineBankToPay.
        r.on("/onlineBankPay/onlineBankToSign", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.BankCard card = cardByNo(s, m, req.param("cardNo"));
                String phone = req.param("phone", "").trim();
                if (phone.length() == 0) throw new Http.ApiError(Http.FAILED, "请输入银行预留手机号");
                if (!phone.equals(card.bindPhone)) throw new Http.ApiError(Http.FAILED, "手机号与银行预留手机号不符");
                Data.OnlinePayment p = PayApi.payment(s, m, "chinabank");
                p.cardId = card.cardId;
                p.phone = phone;
                p.amount = req.doubleParam("orderMoney", 0);
                return Http.Reply.info(Http.obj("payOrderCode", p.payOrderCode));
            }
        });
        // SelectBankActivity: payOrderCode (from signing), cardNo, phone, smsCode, orderCode,
        // orderMoney. The order is paid when the bank confirms the payment; info is the app's
        // Payreturn.
        r.on("/onlineBankPay/onlineBankToPay", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.OnlinePayment p = PayApi.paymentOf(s, m, req.param("payOrderCode"), "chinabank");
                if (p == null) throw new Http.ApiError(Http.FAILED, "请先获取短信验证码");
                Data.BankCard card = cardByNo(s, m, req.param("cardNo"));
                if (card.cardId != p.cardId) throw new Http.ApiError(Http.FAILED, "银行卡与获取验证码时不一致");
                if (req.param("smsCode", "").trim().length() == 0) throw new Http.ApiError(Http.FAILED, "请输入短信验证码");
                Data.Order o = PayApi.payable(s, m, req.param("orderCode"));
                double due = PayApi.due(o);
                p.orderCode = o.orderCode;
                p.amount = due;
                if (!p.paid) throw new Http.ApiError(Http.FAILED, "银行未确认付款，订单未支付");
                s.payments.remove(p);
                return Http.Reply.info(PayApi.paid(s, m, o, due, "网银", p.payOrderCode));
            }
        });
    }

    /** A bank by code, or null. */
    static Data.Bank bank(State s, String code) {
        for (Data.Bank b : s.banks) if (b.code.equals(code)) return b;
        return null;
    }

    /** The bank a card number belongs to (by its prefix); a number no bank knows is refused. */
    static Data.Bank bankOfCard(State s, String cardNo) {
        String no = cardNo == null ? "" : cardNo.trim();
        if (!CARD_NO.matcher(no).matches()) throw new Http.ApiError(Http.FAILED, "请输入正确的银行卡号");
        for (Data.Bank b : s.banks) for (String bin : b.cardBins) if (no.startsWith(bin)) return b;
        throw new Http.ApiError(Http.FAILED, "暂不支持该银行的银行卡");
    }

    /** The member's card by its id (as text), or null. */
    static Data.BankCard card(State s, Data.Member m, String cardId) {
        for (Data.BankCard c : s.bankCards) {
            if (c.memberId == m.memberId && String.valueOf(c.cardId).equals(cardId == null ? "" : cardId.trim())) return c;
        }
        return null;
    }

    private static Data.BankCard need(State s, Data.Member m, String cardId) {
        Data.BankCard c = card(s, m, cardId);
        if (c == null) throw new Http.ApiError(Http.FAILED, "银行卡不存在");
        return c;
    }

    private static Data.BankCard cardByNo(State s, Data.Member m, String cardNo) {
        for (Data.BankCard c : s.bankCards) {
            if (c.memberId == m.memberId && c.cardNo.equals(cardNo == null ? "" : cardNo.trim())) return c;
        }
        throw new Http.ApiError(Http.FAILED, "请选择已绑定的银行卡");
    }
}
