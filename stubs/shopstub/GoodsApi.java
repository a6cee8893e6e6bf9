/*
 * Stand-in for the shop's API server (the real one cannot be had): goods lists for a service
 * city — the home tab's recommended (热门活动) and new (新品上架) goods.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GoodsApi {

    /** How many goods each home list shows at most. */
    static final int HOME_LIST_SIZE = 10;

    private GoodsApi() {
    }

    static void register(Http.Router r) {
        // FragmentHome.recommend: GET cityId, sign; info is a list of goods (keys below).
        r.on("/good/recommend", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                List<Data.Goods> list = new ArrayList<Data.Goods>();
                for (Data.Goods g : s.goodsInCity(req.intParam("cityId", 0))) {
                    if (g.recommend) list.add(g);
                }
                Collections.sort(list, new Comparator<Data.Goods>() {
                    @Override
                    public int compare(Data.Goods a, Data.Goods b) {
                        return a.sort - b.sort;
                    }
                });
                return Http.Reply.info(items(s, list));
            }
        });
        // FragmentHome.newList: GET cityId, sign; the newest goods first.
        r.on("/good/new", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                List<Data.Goods> list = s.goodsInCity(req.intParam("cityId", 0));
                Collections.sort(list, new Comparator<Data.Goods>() {
                    @Override
                    public int compare(Data.Goods a, Data.Goods b) {
                        return String.valueOf(b.addTime).compareTo(String.valueOf(a.addTime));
                    }
                });
                return Http.Reply.info(items(s, list));
            }
        });
    }

    private static JsonArray items(State s, List<Data.Goods> list) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < HOME_LIST_SIZE; i++) {
            JsonObject item = listItem(s, list.get(i));
            if (item != null) a.add(item);
        }
        return a;
    }

    /**
     * One goods of a list, with the keys FragmentHome reads; prices are those of the cheapest
     * SKU. Null when the goods has no SKU.
     */
    static JsonObject listItem(State s, Data.Goods g) {
        Data.Sku k = s.cheapestSku(g);
        if (k == null) return null;
        Data.Brand brand = s.brand(g.brandId);
        Data.Store store = s.store(g.storeId);
        Data.City from = s.city(g.deliveryCityId);
        return Http.obj(
                "goodsCommonId", g.commonId,
                "goodsId", String.valueOf(k.goodsId),
                "goodsName", g.name,
                "goodsJingle", g.jingle == null ? "" : g.jingle,
                "goodsImage", g.images.isEmpty() ? "" : g.images.get(0),
                "price", k.price,
                "marketPrice", k.marketPrice,
                "goodsWeightPrice", String.format(java.util.Locale.ROOT, "%.2f", State.weightPrice(k.price, k.weight)),
                "weightUnit", g.weightUnit,
                "unitName", g.unit,
                "listTagName", Http.array(g.tags),
                "listSpecValue", Http.array(s.specValueNames(g, k)),
                "brandName", brand == null ? "" : brand.name,
                "supName", store == null || store.supName == null ? "" : store.supName,
                "moq", String.valueOf(k.moq),
                "placeOrigin", g.placeOrigin == null ? "" : g.placeOrigin,
                "goodsSalenum", String.valueOf(g.salenum),
                "deliveryPlace", from == null ? "" : from.name,
                "isPresell", g.isPresell,
                "storage", k.storage);
    }
}
