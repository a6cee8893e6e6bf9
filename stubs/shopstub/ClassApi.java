/*
 * Stand-in for the shop's API server (the real one cannot be had): the category tab — first
 * classes, second classes (or, for the brand class, the brands) and a second class's goods, page
 * by page.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ClassApi {

    private static final Comparator<Data.GoodsClass> BY_SORT = new Comparator<Data.GoodsClass>() {
        @Override
        public int compare(Data.GoodsClass a, Data.GoodsClass b) {
            return a.sort != b.sort ? a.sort - b.sort : a.id - b.id;
        }
    };

    private ClassApi() {
    }

    static void register(Http.Router r) {
        // FragmentType.GetDatas: GET sign; listInfo parsed as OneTypeEntity (gcId, gcName, typeId;
        // the app reads "typeId" by name, so it must be there: 0, the type the home links give).
        r.on("/shopgoods/queryFrontFirClassList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                List<Data.GoodsClass> firsts = new ArrayList<Data.GoodsClass>(StubServer.state().classes);
                Collections.sort(firsts, BY_SORT);
                return Http.Reply.list(classes(firsts));
            }
        });
        // FragmentType.PostData: GET gcId, sign; the first class's second classes (OneTypeEntity),
        // or for the brand class the brands (TypeBrand: brandName, brandPic, brandUrl).
        r.on("/shopgoods/queryFrontSecClassList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                Data.GoodsClass first = firstClass(s, req.intParam("gcId", 0));
                if (first.brands) {
                    JsonArray a = new JsonArray();
                    for (Data.Brand b : s.brands) {
                        a.add(Http.obj("brandName", b.name, "brandPic", b.logo, "brandUrl", b.url));
                    }
                    return Http.Reply.list(a);
                }
                List<Data.GoodsClass> seconds = new ArrayList<Data.GoodsClass>(first.children);
                Collections.sort(seconds, BY_SORT);
                return Http.Reply.list(classes(seconds));
            }
        });
        // FragmentType.PostDatas: POST {fromNum (first row, from 1), pageNum, gcId, gcId2}; the
        // goods on sale in second class gcId2 (in first class gcId when gcId2 is 0), parsed by
        // Gson as ListDetailEntity. A page past the end is an empty list.
        r.on("/shopgoods/queryGoodsListByClassId", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                int from = Math.max(1, req.intParam("fromNum", 1));
                int size = Math.max(1, req.intParam("pageNum", 10));
                int gcId2 = req.intParam("gcId2", 0);
                Data.GoodsClass c = s.goodsClass(gcId2 != 0 ? gcId2 : req.intParam("gcId", 0));
                if (c == null) throw new Http.ApiError(Http.FAILED, "分类不存在");
                List<Data.Goods> list = new ArrayList<Data.Goods>();
                for (Data.Goods g : s.goods) {
                    if (g.state != 1 || s.cheapestSku(g) == null) continue;
                    boolean in = g.classIds.contains(c.id);
                    for (Data.GoodsClass child : c.children) in |= g.classIds.contains(child.id);
                    if (in) list.add(g);
                }
                Collections.sort(list, new Comparator<Data.Goods>() {
                    @Override
                    public int compare(Data.Goods a, Data.Goods b) {
                        return a.sort != b.sort ? a.sort - b.sort : a.commonId - b.commonId;
                    }
                });
                JsonArray page = new JsonArray();
                for (int i = from - 1; i < list.size() && i < from - 1 + size; i++) {
                    page.add(listItem(s, list.get(i)));
                }
                return Http.Reply.list(page);
            }
        });
    }

    private static Data.GoodsClass firstClass(State s, int id) {
        for (Data.GoodsClass f : s.classes) if (f.id == id) return f;
        throw new Http.ApiError(Http.FAILED, "分类不存在");
    }

    private static JsonArray classes(List<Data.GoodsClass> list) {
        JsonArray a = new JsonArray();
        for (Data.GoodsClass c : list) {
            a.add(Http.obj("gcId", c.id, "gcName", c.name, "typeId", 0));
        }
        return a;
    }

    /** One goods row with ListDetailEntity's field names; the prices are those of the cheapest SKU. */
    static JsonObject listItem(State s, Data.Goods g) {
        Data.Sku k = s.cheapestSku(g);
        Data.Brand brand = s.brand(g.brandId);
        Data.Store store = s.store(g.storeId);
        Data.City from = s.city(g.deliveryCityId);
        String fromName = from == null ? "" : from.name;
        return Http.obj(
                "goodsCommonid", g.commonId,
                "goodsId", String.valueOf(k.goodsId),
                "goodsName", g.name,
                "goodsJingle", g.jingle == null ? "" : g.jingle,
                "goodsImage", g.images.isEmpty() ? "" : g.images.get(0),
                "goodsPrice", money(k.price),
                "goodsMarketprice", money(k.marketPrice),
                "goodsWeightPrice", money(State.weightPrice(k.price, k.weight)),
                "weightUnit", g.weightUnit,
                "packingUnit", g.unit,
                "specName", join(s.specValueNames(g, k), " "),
                "tagName", join(g.tags, ","),
                "brandName", brand == null ? "" : brand.name,
                "supName", store == null || store.supName == null ? "" : store.supName,
                "moq", String.valueOf(k.moq),
                "minNum", String.valueOf(k.moq),
                "saleNum", String.valueOf(g.salenum),
                "goodsSalenum", String.valueOf(g.salenum),
                "placeOrigin", g.placeOrigin == null ? "" : g.placeOrigin,
                "areaName", fromName,
                "deliveryPlace", fromName,
                "goodsFreight", g.freight == null ? "0.00" : g.freight,
                "isInvoice", g.isInvoice,
                "isPresell", g.isPresell);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(p);
        }
        return sb.toString();
    }
}
