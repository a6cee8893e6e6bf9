/*
 * Stand-in for the shop's API server (the real one cannot be had): goods lists for a service
 * city — the home tab's recommended (热门活动) and new (新品上架) goods — and the goods pages:
 * search, goods detail, spec sheet, shipping areas and fees, services and arrival notices.
 *
 * Express fee: a goods ships at its freight per packing unit to the service cities it is sold in
 * (cityIds); anywhere else the fee is NO_DELIVERY (9999), which the app shows as not delivered.
 * Tier prices go out as the callers split them: "min-max:price,..." (max 999999 = no upper bound),
 * with the weight prices of the same tiers beside them in weightPriceLevel.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GoodsApi {

    /** How many goods each home list shows at most. */
    static final int HOME_LIST_SIZE = 10;
    /** The express fee that means the goods is not delivered to the city. */
    static final double NO_DELIVERY = 9999;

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
        // SearchshopActivity.GetHotSearchKeyword: info.listHotKeyword, info.keywordRecommend
        // ("null" when there is none, as the caller tests).
        r.on("/good/searchPageData", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.SearchPage p = StubServer.state().searchPage;
                return Http.Reply.info(Http.obj("listHotKeyword", Http.array(p.hotKeywords),
                        "keywordRecommend", p.keywordRecommend == null ? "null" : p.keywordRecommend));
            }
        });
        // SearchshopActivity.GetData: GET keyword, pageNo, pageRows; goods on sale whose name
        // holds every word of the keyword, as list items.
        r.on("/good/search", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return search(StubServer.state(), req);
            }
        });
        // CommodityDetailActivity.GetData: GET goodsCommonId, areaId (the service city), goodsId
        // (optional: the SKU shown); info parsed as CommodityDetail.
        r.on("/good/goodDetail", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return detail(StubServer.state(), req);
            }
        });
        // OrderForPopupWindow.PostData: GET goodsCommonId, areaId; info parsed as InfoEntity.
        r.on("/good/goodSpec", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                Data.Goods g = onSale(s, req);
                JsonArray services = new JsonArray();
                for (Data.Service v : services(s, g)) services.add(serviceContent(v));
                int stock = 0;
                for (Data.Sku k : g.skus) stock += k.storage;
                Data.Store store = s.store(g.storeId);
                return Http.Reply.info(Http.obj(
                        "goodsCommonId", g.commonId,
                        "storeId", g.storeId,
                        "storeName", store == null ? "" : store.name,
                        "serviceContents", services,
                        "listSpec", specs(g, null),
                        "listGoodInfo", skus(g),
                        "packingUnit", g.unit,
                        "goodsStorage", stock));
            }
        });
        // CommodityDetailActivity.GetFeData / CityActivity.GetData: GET goodsCommonId; the regions
        // the goods is delivered to: provinces (areaDeep 1), cities (2) and districts (3).
        r.on("/good/shippingArea", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                Data.Goods g = onSale(s, req);
                JsonArray list = new JsonArray();
                int sort = 0;
                for (Data.Province p : s.provinces) {
                    boolean added = false;
                    for (Data.City c : p.cities) {
                        if (!g.cityIds.contains(c.id)) continue;
                        if (!added) list.add(area(p.id, 1, p.name, 0, ++sort));
                        added = true;
                        list.add(area(c.id, 2, c.name, p.id, ++sort));
                        for (Data.Area a : c.areas) list.add(area(a.id, 3, a.name, c.id, ++sort));
                    }
                }
                return Http.Reply.info(list);
            }
        });
        // The express fee of a goods for a city or district: GET goodsCommonId, areaId. No screen
        // calls it (the detail carries the same fee).
        r.on("/good/shippingFee", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                Data.Goods g = onSale(s, req);
                double fee = expressFee(s, g, req.intParam("areaId", 0));
                return Http.Reply.info(Http.obj("expressFee", money(fee), "priceInfoDesc", feeText(g, fee)));
            }
        });
        // QualityPopupWindow.GetData: the query is "servicesIds=3&servicesIds=7" (the key once per
        // id); info is a list parsed as ServiceInfo (serviceName, serviceRemark).
        r.on("/good/serviceInfo", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                JsonArray list = new JsonArray();
                Matcher m = Pattern.compile("(?:^|&)servicesIds=(\\d+)").matcher(req.rawQuery);
                while (m.find()) {
                    Data.Service v = s.service(Integer.parseInt(m.group(1)));
                    if (v != null) list.add(Http.obj("serviceName", v.name, "serviceRemark", v.remark));
                }
                return Http.Reply.info(list);
            }
        });
        // OrderForPopupWindow.recordArrivalNotice: POST goodsId, mobile (in the query); the
        // caller is told by SMS when the SKU is in stock again.
        r.on("/good/recordArrivalNotice", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                Data.Sku k = s.sku(req.intParam("goodsId", 0));
                if (k == null) throw new Http.ApiError(Http.FAILED, "商品不存在");
                String mobile = req.need("mobile");
                if (!mobile.matches("1\\d{10}")) throw new Http.ApiError(Http.FAILED, "手机号码格式不正确");
                if (k.storage > 0) throw new Http.ApiError(Http.FAILED, "该商品有货，可直接购买");
                Data.Member m = Members.member(req);
                for (Data.ArrivalNotice n : s.arrivalNotices) {
                    if (n.goodsId == k.goodsId && n.mobile.equals(mobile)) return Http.Reply.ok("您已登记过到货通知");
                }
                Data.ArrivalNotice n = new Data.ArrivalNotice();
                n.goodsId = k.goodsId;
                n.mobile = mobile;
                n.memberId = m == null ? 0 : m.memberId;
                s.arrivalNotices.add(n);
                return Http.Reply.ok("到货后将短信通知您");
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

    private static Http.Reply search(State s, Http.Req req) {
        String[] words = req.param("keyword", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageRows = Math.max(1, req.intParam("pageRows", 20));
        List<Data.Goods> found = new ArrayList<Data.Goods>();
        for (Data.Goods g : s.goods) {
            if (g.state != 1) continue;
            boolean all = true;
            for (String w : words) all &= g.name.toLowerCase(Locale.ROOT).contains(w);
            if (all) found.add(g);
        }
        Collections.sort(found, new Comparator<Data.Goods>() {
            @Override
            public int compare(Data.Goods a, Data.Goods b) {
                return a.sort - b.sort;
            }
        });
        JsonArray a = new JsonArray();
        for (int i = (pageNo - 1) * pageRows; i < found.size() && i < pageNo * pageRows; i++) {
            JsonObject item = listItem(s, found.get(i));
            if (item != null) a.add(item);
        }
        return Http.Reply.info(a);
    }

    /** The goods detail, its prices those of the SKU asked for (else the cheapest one). */
    private static Http.Reply detail(State s, Http.Req req) {
        Data.Goods g = onSale(s, req);
        Data.Sku shown = s.sku(req.intParam("goodsId", 0));
        if (shown == null || s.goodsOfSku(shown.goodsId) != g) shown = s.cheapestSku(g);
        if (shown == null) throw new Http.ApiError(Http.FAILED, "商品暂无规格");
        int areaId = req.intParam("areaId", 0);
        double fee = expressFee(s, g, areaId);
        Data.City from = s.city(g.deliveryCityId);
        String fromName = from == null ? "" : from.name;
        Data.City to = city(s, areaId);
        Data.Store store = s.store(g.storeId);
        Data.Brand brand = s.brand(g.brandId);
        Data.GoodsDetail d = s.goodsDetail(g.commonId);
        JsonArray services = new JsonArray();
        for (Data.Service v : services(s, g)) services.add(serviceContent(v));
        JsonArray attrs = new JsonArray();
        attrs.add(Http.obj("name", "产地", "value", g.placeOrigin == null ? "" : g.placeOrigin));
        if (brand != null) attrs.add(Http.obj("name", "品牌", "value", brand.name));
        attrs.add(Http.obj("name", "包装单位", "value", g.unit));
        for (Data.Attr at : d.attrs) attrs.add(Http.obj("name", at.name, "value", at.value));
        JsonArray body = new JsonArray();
        for (String img : g.images) body.add(Http.obj("resourceType", "image", "resourceValue", img));
        if (g.body != null) body.add(Http.obj("resourceType", "text", "resourceValue", g.body));
        JsonObject maker = brand != null
                ? Http.obj("name", brand.name, "logoImg", brand.logo, "desc", brand.countryName + "品牌", "url", brand.url)
                : Http.obj("name", store == null ? "" : store.name, "logoImg", "", "desc", "", "url", "");
        return Http.Reply.info(Http.obj(
                "goodId", shown.goodsId,
                "storeId", g.storeId,
                "storeName", store == null ? "" : store.name,
                "goodName", g.name,
                "goodsJingle", g.jingle == null ? "" : g.jingle,
                "goodPrice", money(shown.price),
                "goodsWeightPrice", money(State.weightPrice(shown.price, shown.weight)),
                "packingUnit", g.unit,
                "weightUnit", g.weightUnit,
                "isPresell", g.isPresell,
                "bookDownPayment", money(shown.bookDownPayment),
                "countryName", g.countryName == null ? "" : g.countryName,
                "countryLogo", d.countryLogo == null ? "" : d.countryLogo,
                "qualityAssurance", d.qualityAssurance == null ? "" : d.qualityAssurance,
                "afterSale", d.afterSale == null ? "" : d.afterSale,
                "goodsVat", g.isInvoice,
                "deliveryCity", fromName,
                "listImgs", Http.array(g.images),
                "listTag", Http.array(g.tags),
                "mobileBody", body,
                "goodsAttr", attrs.toString(),
                "serviceContent", services.toString(),
                "expressFee", money(fee),
                "transportType", 9,
                "transportDesc", fromName + "发货",
                "transImgUrl", "",
                "transportInfo", Http.obj("transportId", g.deliveryCityId,
                        "transportTitle", fromName + "发货 · 冷链配送",
                        "isSelfPickup", to != null && to.id == g.deliveryCityId ? 1 : 0,
                        "priceInfoDesc", feeText(g, fee)),
                "brandOrSupplier", maker,
                "listSpec", specs(g, shown),
                "listGoodInfo", skus(g)));
    }

    /** The goods common named by goodsCommonId, which must be on sale. */
    private static Data.Goods onSale(State s, Http.Req req) {
        Data.Goods g = s.goodsCommon(req.intParam("goodsCommonId", 0));
        if (g == null) throw new Http.ApiError(Http.FAILED, "商品不存在");
        if (g.state != 1) throw new Http.ApiError(Http.FAILED, "该商品已下架");
        return g;
    }

    /** The city of a city id or of a district id; null when neither. */
    private static Data.City city(State s, int areaId) {
        Data.City c = s.city(areaId);
        if (c != null) return c;
        Data.Area a = s.area(areaId);
        return a == null ? null : a.city;
    }

    /** The goods' freight per packing unit when it is sold in the area's city, else NO_DELIVERY. */
    static double expressFee(State s, Data.Goods g, int areaId) {
        Data.City c = city(s, areaId);
        if (c == null || !g.cityIds.contains(c.id)) return NO_DELIVERY;
        return g.freight == null || g.freight.length() == 0 ? 0 : Double.parseDouble(g.freight);
    }

    private static String feeText(Data.Goods g, double fee) {
        if (fee == NO_DELIVERY) return "该地区暂不支持配送";
        if (fee == 0) return "免运费";
        return "运费¥" + money(fee) + "/" + g.unit;
    }

    private static List<Data.Service> services(State s, Data.Goods g) {
        List<Data.Service> list = new ArrayList<Data.Service>();
        for (int id : s.goodsDetail(g.commonId).serviceIds) {
            Data.Service v = s.service(id);
            if (v != null) list.add(v);
        }
        return list;
    }

    private static JsonObject serviceContent(Data.Service v) {
        return Http.obj("id", v.id, "name", v.name, "image", v.image == null ? "" : v.image);
    }

    private static JsonObject area(int id, int deep, String name, int parentId, int sort) {
        return Http.obj("areaId", id, "areaDeep", deep, "areaName", name, "areaParentId", parentId,
                "areaSort", sort, "areaRegion", "");
    }

    /** The specs with their values; selected marks the values of the SKU shown (none when null). */
    private static JsonArray specs(Data.Goods g, Data.Sku shown) {
        JsonArray list = new JsonArray();
        for (Data.Spec spec : g.specs) {
            JsonArray values = new JsonArray();
            for (Data.SpecValue v : spec.values) {
                values.add(Http.obj("id", v.id, "value", v.name,
                        "selected", shown != null && shown.specValueIds.contains(v.id)));
            }
            list.add(Http.obj("specName", spec.name, "specValue", values));
        }
        return list;
    }

    /** Every SKU with its spec path (value ids joined by ','), stock, MOQ and prices. */
    private static JsonArray skus(Data.Goods g) {
        JsonArray list = new JsonArray();
        for (Data.Sku k : g.skus) {
            StringBuilder path = new StringBuilder();
            for (int id : k.specValueIds) path.append(path.length() == 0 ? "" : ",").append(id);
            StringBuilder levels = new StringBuilder();
            StringBuilder weightLevels = new StringBuilder();
            for (Data.PriceTier t : k.priceLevel) {
                String sep = levels.length() == 0 ? "" : ",";
                levels.append(sep).append(t.min).append("-").append(t.max).append(":").append(plain(t.price));
                weightLevels.append(sep).append(t.min).append("-").append(t.max).append(":")
                        .append(plain(State.weightPrice(t.price, k.weight)));
            }
            list.add(Http.obj(
                    "goodsId", String.valueOf(k.goodsId),
                    "specPath", path.toString(),
                    "price", money(k.price),
                    "marketPrice", money(k.marketPrice),
                    "goodsWeightPrice", money(State.weightPrice(k.price, k.weight)),
                    "weightUnit", g.weightUnit,
                    "storage", String.valueOf(k.storage),
                    "moq", k.moq,
                    "priceLevel", levels.toString(),
                    "weightPriceLevel", weightLevels.toString(),
                    "isPresell", g.isPresell,
                    "bookDownPayment", money(k.bookDownPayment)));
        }
        return list;
    }

    /** Two decimals, e.g. "12.50". */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** At most two decimals without trailing zeros, e.g. 12.5 gives "12.5" and 11 gives "11". */
    static String plain(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
