/*
 * Stand-in for the shop's API server (the real one cannot be had): the signed-in member's
 * invoice titles. Requests use the screen's keys (invName, invType, taxNo, regAddress, regPhone,
 * bankName, bankNo), which are kept as sent; the list answers in the app's Invoice model
 * (invTitle, invState, invCode, invRegAddr, invRegPhone, invRegBname, invRegBaccount, all text).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class InvoiceApi {

    private InvoiceApi() {
    }

    static void register(Http.Router r) {
        // InvoiceActivity, ApplyInvoiceActivity: fromNum (from 1), pageNum.
        r.on("/invoice/queInvoice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Data.InvoiceTitle> list = of(StubServer.state(), m.memberId);
                int from = Math.max(1, req.intParam("fromNum", 1));
                int count = req.intParam("pageNum", list.size());
                JsonArray out = new JsonArray();
                for (int i = from - 1; i < list.size() && out.size() < count; i++) out.add(model(list.get(i)));
                return Http.Reply.list(out);
            }
        });
        // InVoiceManagerActivity: info is the new invId. A member's first title is its default.
        r.on("/invoice/addInvoice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.InvoiceTitle t = new Data.InvoiceTitle();
                t.invType = req.intParam("invType", 0);
                if (t.invType < 1 || t.invType > 3) throw new Http.ApiError(Http.FAILED, "请选择发票类型");
                fill(t, req);
                int max = 0;
                for (Data.InvoiceTitle x : s.invoices) max = Math.max(max, x.invId);
                t.invId = s.nextId("invoice", max + 1);
                t.memberId = m.memberId;
                t.isDefault = of(s, m.memberId).isEmpty();
                s.invoices.add(t);
                return Http.Reply.info(t.invId);
            }
        });
        // type "1": make invId the default (InvoiceActivity); type "0": change the fields, keeping
        // the kind (InVoiceManagerActivity; isDefault "1" keeps or makes it the default).
        r.on("/invoice/updateInvoice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.InvoiceTitle t = find(s, m, req);
                boolean makeDefault = true;
                if (!"1".equals(req.param("type", "1").trim())) {
                    fill(t, req);
                    String d = req.param("isDefault", "0").trim();
                    makeDefault = d.equals("1") || d.equalsIgnoreCase("true");
                }
                if (makeDefault) {
                    for (Data.InvoiceTitle x : of(s, m.memberId)) x.isDefault = x == t;
                }
                return Http.Reply.ok("修改成功");
            }
        });
        r.on("/invoice/deleteInvoice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.InvoiceTitle t = find(s, m, req);
                s.invoices.remove(t);
                List<Data.InvoiceTitle> left = of(s, m.memberId);
                if (t.isDefault && !left.isEmpty()) left.get(0).isDefault = true;
                return Http.Reply.ok("删除成功");
            }
        });
    }

    static List<Data.InvoiceTitle> of(State s, int memberId) {
        List<Data.InvoiceTitle> list = new ArrayList<Data.InvoiceTitle>();
        for (Data.InvoiceTitle t : s.invoices) if (t.memberId == memberId) list.add(t);
        return list;
    }

    private static Data.InvoiceTitle find(State s, Data.Member m, Http.Req req) {
        int id = req.intParam("invId", 0);
        for (Data.InvoiceTitle t : of(s, m.memberId)) if (t.invId == id) return t;
        throw new Http.ApiError(Http.FAILED, "开票信息不存在");
    }

    /**
     * Takes the fields as sent. A company title needs its tax number; a special invoice also
     * needs the registered address and phone and the bank account.
     */
    private static void fill(Data.InvoiceTitle t, Http.Req req) {
        String name = req.need("invName");
        String taxNo = req.param("taxNo", "").trim();
        String regAddress = req.param("regAddress", "").trim();
        String regPhone = req.param("regPhone", "").trim();
        String bankName = req.param("bankName", "").trim();
        String bankNo = req.param("bankNo", "").trim();
        if (t.invType >= 2 && taxNo.length() == 0) throw new Http.ApiError(Http.FAILED, "请填写纳税人识别号");
        if (t.invType == 3 && (regAddress.length() == 0 || regPhone.length() == 0
                || bankName.length() == 0 || bankNo.length() == 0)) {
            throw new Http.ApiError(Http.FAILED, "专用发票须填写注册地址、注册电话、开户银行和银行账户");
        }
        t.invName = name;
        t.taxNo = taxNo;
        t.regAddress = regAddress;
        t.regPhone = regPhone;
        t.bankName = bankName;
        t.bankNo = bankNo;
    }

    /** One title with the keys of the app's Invoice model. */
    static JsonObject model(Data.InvoiceTitle t) {
        return Http.obj("invId", String.valueOf(t.invId), "invTitle", t.invName,
                "invCompany", t.invType == 1 ? "" : t.invName, "invState", String.valueOf(t.invType),
                "invCode", nz(t.taxNo), "invRegAddr", nz(t.regAddress), "invRegPhone", nz(t.regPhone),
                "invRegBname", nz(t.bankName), "invRegBaccount", nz(t.bankNo), "isDefault", t.isDefault ? "1" : "0");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
