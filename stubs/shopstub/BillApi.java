/*
 * Stand-in for the shop's API server (the real one cannot be had): the signed-in member's
 * shopping lists (常购单) — goods and quantities bought again and again, each list with a name
 * and a delivery address. Lists are created, renamed, copied, deleted, given an address, filled
 * from the spec sheet or an order, and their goods changed or removed. A list's detail sorts its
 * goods as the cart does (valid, out of stock, failed), priced by tier for their quantity.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BillApi {

    private BillApi() {
    }

    static void register(Http.Router r) {
        // OftenShopActivity, SelectOftenActivity: info.billlistInfo, the app's OfthenShop models.
        r.on("/orderBill/queryOrderBillList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                JsonArray list = new JsonArray();
                for (Data.Bill b : billsOf(s, m.memberId)) {
                    JsonArray goods = new JsonArray();
                    for (Data.BillLine l : b.lines) goods.add(goodsInfo(s, l));
                    list.add(Http.obj("billId", String.valueOf(b.billId), "billName", b.billName,
                            "addressId", b.addressId, "goodslistInfo", goods));
                }
                return Http.Reply.info(Http.obj("billlistInfo", list));
            }
        });
        // OftenShopActivity, SelectOftenActivity: billName of a new, empty list.
        r.on("/orderBill/addOrderBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = newBill(s, m, name(s, m, req));
                return Http.Reply.info(String.valueOf(b.billId));
            }
        });
        // OftenShopActivity (MorePopWindow): billId, billName.
        r.on("/orderBill/renameBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                String name = req.need("billName");
                if (!name.equals(b.billName)) name = name(s, m, req);
                b.billName = name;
                return Http.Reply.ok("修改成功");
            }
        });
        // OftenShopActivity (MorePopWindow): billId, billName of the copy (same goods and address).
        r.on("/orderBill/copyBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill from = bill(s, m, req.param("billId"));
                Data.Bill b = newBill(s, m, name(s, m, req));
                b.addressId = from.addressId;
                for (Data.BillLine l : from.lines) {
                    Data.BillLine c = new Data.BillLine();
                    c.goodsId = l.goodsId;
                    c.goodsNum = l.goodsNum;
                    c.goodsRemark = l.goodsRemark;
                    b.lines.add(c);
                }
                return Http.Reply.info(String.valueOf(b.billId));
            }
        });
        // OftenShopActivity (MorePopWindow, YesOrNos_Dialog): billId.
        r.on("/orderBill/deleteBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                s.bills.remove(bill(s, m, req.param("billId")));
                return Http.Reply.ok("删除成功");
            }
        });
        // OftenShopActivity.updatesData: billId, type "0" (the address) with typeId = addressId.
        r.on("/orderBill/updateBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                if (!"0".equals(req.param("type", "0").trim())) throw new Http.ApiError(Http.FAILED, "参数格式不正确: type");
                int addressId = req.intParam("typeId", 0);
                for (Data.Address a : AddressApi.of(s, m.memberId)) {
                    if (a.addressId == addressId) {
                        b.addressId = addressId;
                        return Http.Reply.ok("设置成功");
                    }
                }
                throw new Http.ApiError(Http.FAILED, "收货地址不存在");
            }
        });
        // OftenShopDetailActivity.GetDatas: billId; info is the app's OftenInfoEntity.
        r.on("/orderBill/queryBillDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                JsonArray valid = new JsonArray(), noStock = new JsonArray(), failed = new JsonArray();
                for (Data.BillLine l : b.lines) {
                    CartApi.sort(s, l.goodsId, l.goodsNum, CartApi.line(s, 0, l.goodsId, l.goodsNum, l.goodsRemark),
                            valid, noStock, failed);
                }
                return Http.Reply.info(Http.obj("billName", b.billName, "addressId", b.addressId,
                        "buyerId", m.memberId, "userKey", String.valueOf(m.memberId),
                        "validlistInfo", valid, "noStocklistInfo", noStock, "faillistInfo", failed));
            }
        });
        // RadioDetailAdapter (OftenShopDetailActivity.updatesData): billId, goodsId, goodsNum,
        // goodsRemark, type "0".
        r.on("/orderBill/updateBillDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                int num = req.intParam("goodsNum", 0);
                if (num < 1) throw new Http.ApiError(Http.FAILED, "数量不能小于1");
                int goodsId = req.intParam("goodsId", 0);
                for (Data.BillLine l : b.lines) {
                    if (l.goodsId == goodsId) {
                        l.goodsNum = num;
                        String remark = req.param("goodsRemark");
                        if (remark != null) l.goodsRemark = remark.equals("null") ? "" : remark;
                        return Http.Reply.ok("修改成功");
                    }
                }
                throw new Http.ApiError(Http.FAILED, "常购单中没有该商品");
            }
        });
        // OftenShopDetailActivity.DeleteShopDatas: billId, goodsId joined by commas ("2011,2051,").
        r.on("/orderBill/deleteBillGoods", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                List<Integer> ids = CartApi.ids(req.need("goodsId"));
                int before = b.lines.size();
                for (Iterator<Data.BillLine> it = b.lines.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().goodsId)) it.remove();
                }
                if (b.lines.size() == before) throw new Http.ApiError(Http.FAILED, "常购单中没有这些商品");
                return Http.Reply.ok("删除成功");
            }
        });
        // OftenShopDetailActivity.DeleteDatas: billId, type 0 clears the failed goods, 1 the
        // out-of-stock goods.
        r.on("/orderBill/deleteAllFailBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Bill b = bill(s, m, req.param("billId"));
                int type = req.intParam("type", -1);
                if (type != 0 && type != 1) throw new Http.ApiError(Http.FAILED, "参数格式不正确: type");
                for (Iterator<Data.BillLine> it = b.lines.iterator(); it.hasNext(); ) {
                    Data.BillLine l = it.next();
                    if (CartApi.kind(s, l.goodsId, l.goodsNum) == (type == 0 ? CartApi.FAILED : CartApi.NO_STOCK)) it.remove();
                }
                return Http.Reply.ok("清空成功");
            }
        });
        // Spec sheet (mode 7), SelectOftenActivity: reqList [{buyerId, goodsId, goodsNum, billId}],
        // billId one id or several joined by commas. A goods already in a list gets the quantity
        // added.
        r.on("/orderBill/addGoodsToBill", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                JsonElement list = req.jsonValue("reqList");
                if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                    throw new Http.ApiError(Http.FAILED, "请选择商品");
                }
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    int goodsId = CartApi.intOf(o.get("goodsId"));
                    int num = CartApi.intOf(o.get("goodsNum"));
                    Data.Goods g = s.goodsOfSku(goodsId);
                    if (g == null) throw new Http.ApiError(Http.FAILED, "商品不存在");
                    if (g.state != 1) throw new Http.ApiError(Http.FAILED, g.name + "已下架");
                    if (num < 1) throw new Http.ApiError(Http.FAILED, "数量不能小于1");
                    String billIds = o.has("billId") && !o.get("billId").isJsonNull() ? o.get("billId").getAsString() : "";
                    List<Integer> ids = CartApi.ids(billIds);
                    if (ids.isEmpty()) throw new Http.ApiError(Http.FAILED, "请选择常购单");
                    for (int id : ids) {
                        Data.Bill b = bill(s, m, String.valueOf(id));
                        Data.BillLine l = null;
                        for (Data.BillLine x : b.lines) if (x.goodsId == goodsId) l = x;
                        if (l == null) {
                            l = new Data.BillLine();
                            l.goodsId = goodsId;
                            b.lines.add(l);
                        }
                        l.goodsNum += num;
                    }
                }
                return Http.Reply.ok("加入常购单成功");
            }
        });
    }

    /** The member's lists, oldest first. */
    static List<Data.Bill> billsOf(State s, int memberId) {
        List<Data.Bill> list = new ArrayList<Data.Bill>();
        for (Data.Bill b : s.bills) if (b.memberId == memberId) list.add(b);
        return list;
    }

    /** The member's list named by the billId sent. */
    private static Data.Bill bill(State s, Data.Member m, String billId) {
        for (Data.Bill b : billsOf(s, m.memberId)) {
            if (billId != null && String.valueOf(b.billId).equals(billId.trim())) return b;
        }
        throw new Http.ApiError(Http.FAILED, "常购单不存在");
    }

    /** The billName sent, which must not be blank nor the name of another of the member's lists. */
    private static String name(State s, Data.Member m, Http.Req req) {
        String name = req.need("billName");
        if (name.length() > 20) throw new Http.ApiError(Http.FAILED, "常购单名称不能超过20个字");
        for (Data.Bill b : billsOf(s, m.memberId)) {
            if (b.billName.equals(name)) throw new Http.ApiError(Http.FAILED, "已有同名的常购单");
        }
        return name;
    }

    private static Data.Bill newBill(State s, Data.Member m, String name) {
        int max = 0;
        for (Data.Bill x : s.bills) max = Math.max(max, x.billId);
        Data.Bill b = new Data.Bill();
        b.billId = s.nextId("bill", max + 1);
        b.memberId = m.memberId;
        b.billName = name;
        s.bills.add(b);
        return b;
    }

    /** A goods of a list with the keys of the app's GoodslistInfo (goodsState 1 = on sale). */
    private static JsonObject goodsInfo(State s, Data.BillLine l) {
        Data.Goods g = s.goodsOfSku(l.goodsId);
        Data.Sku k = s.sku(l.goodsId);
        return Http.obj("goodsId", l.goodsId,
                "goodsCommonid", g == null ? "0" : String.valueOf(g.commonId),
                "goodsName", g == null ? "商品已不存在" : g.name,
                "goodsImage", g == null || g.images.isEmpty() ? "" : g.images.get(0),
                "goodsNum", String.valueOf(l.goodsNum),
                "goodsState", g != null && g.state == 1 ? 1 : 0,
                "goodsStorage", k == null ? 0 : k.storage,
                "storeId", g == null ? "0" : String.valueOf(g.storeId),
                "goodsRemark", l.goodsRemark == null ? "" : l.goodsRemark);
    }
}
