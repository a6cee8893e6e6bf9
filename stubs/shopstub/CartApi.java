/*
 * Stand-in for the shop's API server (the real one cannot be had): the signed-in member's cart —
 * list, add, change a quantity, delete lines, clear failed or out-of-stock lines.
 *
 * A line is valid while its goods is on sale and its SKU's stock covers the quantity; a goods
 * taken off sale makes it a failed line (faillistInfo), too little stock an out-of-stock line
 * (noStocklistInfo). The platform settles every store's goods in one order, so all valid lines
 * come as one group of shopKeyList. Lines are priced by the SKU's tier for their quantity; the
 * tiers go along as priceList (minNum, maxNum, price; maxNum null for the open-ended tier).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CartApi {

    /** A tier max at or above this has no upper bound. */
    static final int OPEN_MAX = 999999;

    private CartApi() {
    }

    static void register(Http.Router r) {
        // MainActivity, FragmentShop, CommodityDetailActivity, OrderForPopupWindow (the badge and
        // the cart): buyerId, fromNum (from 1), pageNum; info is the app's ShopCarEntity.
        r.on("/shopcart/queryUserCartList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                List<Data.CartLine> all = linesOf(s, m.memberId);
                int from = Math.max(1, req.intParam("fromNum", 1));
                int count = req.intParam("pageNum", all.size());
                JsonArray valid = new JsonArray(), noStock = new JsonArray(), failed = new JsonArray();
                for (int i = from - 1; i < all.size() && i < from - 1 + count; i++) {
                    Data.CartLine c = all.get(i);
                    JsonObject line = line(s, c.cartId, c.goodsId, c.goodsNum, c.goodsRemark);
                    sort(s, c.goodsId, c.goodsNum, line, valid, noStock, failed);
                }
                JsonArray shops = new JsonArray();
                if (valid.size() > 0) {
                    shops.add(Http.obj("storeId", valid.get(0).getAsJsonObject().get("storeId").getAsString(),
                            "validlistInfo", valid));
                }
                return Http.Reply.info(Http.obj("shopKeyList", shops, "faillistInfo", failed,
                        "noStocklistInfo", noStock, "userKey", String.valueOf(m.memberId)));
            }
        });
        // The spec sheet, buy again: reqList [{buyerId, goodsId, num}]. A SKU already in the cart
        // gets the quantity added. info.flag is "0" when every goods was added, "1" when some
        // goods is off sale or unknown (those are left out).
        r.on("/shopcart/addShopCart", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                JsonElement list = req.jsonValue("reqList");
                if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                    throw new Http.ApiError(Http.FAILED, "请选择商品");
                }
                String flag = "0";
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    int goodsId = intOf(o.get("goodsId"));
                    int num = intOf(o.get("num"));
                    if (num < 1) throw new Http.ApiError(Http.FAILED, "购买数量不能小于1");
                    Data.Goods g = s.goodsOfSku(goodsId);
                    if (g == null || g.state != 1) {
                        flag = "1";
                        continue;
                    }
                    Data.CartLine c = lineOfGoods(s, m.memberId, goodsId);
                    if (c == null) {
                        c = new Data.CartLine();
                        c.cartId = s.nextId("cart", 1);
                        c.memberId = m.memberId;
                        c.goodsId = goodsId;
                        s.cartLines.add(c);
                    }
                    c.goodsNum += num;
                }
                return Http.Reply.info(Http.obj("flag", flag));
            }
        });
        // FragmentShop.updateShopData: cartId, goodsId, goodsNum (the new quantity).
        r.on("/shopcart/updateUserCart", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                int num = req.intParam("goodsNum", 0);
                if (num < 1) throw new Http.ApiError(Http.FAILED, "购买数量不能小于1");
                int cartId = req.intParam("cartId", 0);
                for (Data.CartLine c : linesOf(s, m.memberId)) {
                    if (c.cartId == cartId) {
                        c.goodsNum = num;
                        return Http.Reply.ok("修改成功");
                    }
                }
                throw new Http.ApiError(Http.FAILED, "购物车中没有该商品");
            }
        });
        // FragmentShop.DeleteShopDatas: cartId, the ids joined by commas ("3,5,").
        r.on("/shopcart/deleteUserCart", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Integer> ids = ids(req.need("cartId"));
                int removed = 0;
                for (Iterator<Data.CartLine> it = StubServer.state().cartLines.iterator(); it.hasNext(); ) {
                    Data.CartLine c = it.next();
                    if (c.memberId == m.memberId && ids.contains(c.cartId)) {
                        it.remove();
                        removed++;
                    }
                }
                if (removed == 0) throw new Http.ApiError(Http.FAILED, "购物车中没有这些商品");
                return Http.Reply.ok("删除成功");
            }
        });
        // FragmentShop.DeleteDatas: type 0 clears the failed lines, 1 the out-of-stock lines.
        r.on("/shopcart/deleteAllFailCart", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                int type = req.intParam("type", -1);
                if (type != 0 && type != 1) throw new Http.ApiError(Http.FAILED, "参数格式不正确: type");
                for (Iterator<Data.CartLine> it = s.cartLines.iterator(); it.hasNext(); ) {
                    Data.CartLine c = it.next();
                    if (c.memberId == m.memberId && kind(s, c.goodsId, c.goodsNum) == (type == 0 ? FAILED : NO_STOCK)) {
                        it.remove();
                    }
                }
                return Http.Reply.ok("清空成功");
            }
        });
    }

    static final int VALID = 0;
    static final int NO_STOCK = 1;
    static final int FAILED = 2;

    /** Whether a SKU at a quantity is valid, short of stock, or failed (off sale, unknown). */
    static int kind(State s, int goodsId, int num) {
        Data.Goods g = s.goodsOfSku(goodsId);
        if (g == null || g.state != 1) return FAILED;
        return s.sku(goodsId).storage < num ? NO_STOCK : VALID;
    }

    /** Adds a line model to the list of its kind. */
    static void sort(State s, int goodsId, int num, JsonObject line, JsonArray valid, JsonArray noStock, JsonArray failed) {
        int k = kind(s, goodsId, num);
        (k == VALID ? valid : k == NO_STOCK ? noStock : failed).add(line);
    }

    /** The member's cart lines, oldest first. */
    static List<Data.CartLine> linesOf(State s, int memberId) {
        List<Data.CartLine> list = new ArrayList<Data.CartLine>();
        for (Data.CartLine c : s.cartLines) if (c.memberId == memberId) list.add(c);
        return list;
    }

    static Data.CartLine lineOfGoods(State s, int memberId, int goodsId) {
        for (Data.CartLine c : s.cartLines) if (c.memberId == memberId && c.goodsId == goodsId) return c;
        return null;
    }

    /** The tier price of a SKU for a quantity: the tier holding it, else the SKU's price. */
    static double tierPrice(Data.Sku k, int num) {
        for (Data.PriceTier t : k.priceLevel) {
            if (t.min <= num && num <= t.max) return t.price;
        }
        return k.price;
    }

    /** The spec value names of a SKU, e.g. "30/40 整箱10斤". */
    static String specName(State s, Data.Goods g, Data.Sku k) {
        StringBuilder b = new StringBuilder();
        for (String v : s.specValueNames(g, k)) b.append(b.length() == 0 ? "" : " ").append(v);
        return b.toString();
    }

    /**
     * A cart or shopping-list line with the keys of the app's validlistInfo, priced for its
     * quantity. A SKU the catalogue no longer has shows only its id and quantity.
     */
    static JsonObject line(State s, int cartId, int goodsId, int num, String remark) {
        Data.Sku k = s.sku(goodsId);
        Data.Goods g = s.goodsOfSku(goodsId);
        if (k == null || g == null) {
            return Http.obj("cartId", cartId, "goodsId", goodsId, "commonid", "0", "storeId", 0, "goodsName", "商品已不存在",
                    "goodsNum", num, "goodsPrice", 0, "goodsStorage", 0, "goodsRemark", remark == null ? "" : remark,
                    "priceList", new JsonArray());
        }
        double price = tierPrice(k, num);
        JsonArray tiers = new JsonArray();
        for (Data.PriceTier t : k.priceLevel) {
            tiers.add(Http.obj("minNum", String.valueOf(t.min), "maxNum", t.max >= OPEN_MAX ? null : String.valueOf(t.max),
                    "price", GoodsApi.money(t.price)));
        }
        return Http.obj(
                "cartId", cartId,
                "goodsId", goodsId,
                "commonid", String.valueOf(g.commonId),
                "storeId", g.storeId,
                "goodsName", g.name,
                "goodsImage", g.images.isEmpty() ? "" : g.images.get(0),
                "goodsNum", num,
                "goodsPrice", price,
                "goodsWeightPrice", GoodsApi.money(State.weightPrice(price, k.weight)),
                "weightUnit", g.weightUnit,
                "packingUnit", g.unit,
                "unitName", g.unit,
                "specName", specName(s, g, k),
                "goodsStorage", k.storage,
                "goodsRemark", remark == null ? "" : remark,
                "priceList", tiers);
    }

    /** An int from a JSON number or numeric text; 0 when absent or not a number. */
    static int intOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException x) {
            return 0;
        }
    }

    /** The ids of a comma-joined list such as "3,5," (blank and repeated ones dropped). */
    static List<Integer> ids(String joined) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String p : joined.split(",")) {
            p = p.trim();
            if (p.length() == 0) continue;
            try {
                int id = Integer.parseInt(p);
                if (!ids.contains(id)) ids.add(id);
            } catch (NumberFormatException e) {
                throw new Http.ApiError(Http.FAILED, "参数格式不正确");
            }
        }
        return ids;
    }
}
