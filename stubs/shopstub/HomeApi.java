/*
 * Stand-in for the shop's API server (the real one cannot be had): the home tab's endpoints —
 * home content (banners, brand grid, navigation, ads, news) and the service cities.
 */
package shopstub;

import com.google.gson.JsonArray;

import java.util.List;

final class HomeApi {

    private HomeApi() {
    }

    static void register(Http.Router r) {
        // FragmentHome.homeinfo: info parsed as HomeInfo (ListBanner: title, imgUrl, linkUrl;
        // News: title, type, sdType, linkUrl).
        r.on("/home/info", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Home h = StubServer.state().home;
                return Http.Reply.info(Http.obj(
                        "listBanner", banners(h.banners),
                        "listBrand", banners(h.brands),
                        "listNavigation", banners(h.navigation),
                        "listAdvNew", banners(h.advNew),
                        "listAdvRecommend", banners(h.advRecommend),
                        "listNews", news(h.news),
                        "seafoodMoreUrl", h.seafoodMoreUrl,
                        "brandMoreUrl", h.brandMoreUrl));
            }
        });
        // FragmentHome.GetCity / LocationActivity.GetCity: info is a list parsed as Location
        // (provinceName, cityId, cityName), grouped by province by the app.
        r.on("/home/shippingCity", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                JsonArray list = new JsonArray();
                for (Data.Province p : StubServer.state().provinces) {
                    for (Data.City c : p.cities) {
                        if (c.served) {
                            list.add(Http.obj("provinceId", p.id, "provinceName", p.name,
                                    "cityId", c.id, "cityName", c.name));
                        }
                    }
                }
                return Http.Reply.info(list);
            }
        });
        // LocationActivity.PostCity: POST cityName, a city the member wishes were served.
        r.on("/home/hopeShippingCity", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                String name = req.param("cityName", "").trim();
                if (name.length() == 0) throw new Http.ApiError(Http.FAILED, "未获取到所在城市，请重新定位");
                State s = StubServer.state();
                if (!s.hopeCities.contains(name)) s.hopeCities.add(name);
                return Http.Reply.ok("已收到您的申请，我们会尽快开通该城市");
            }
        });
    }

    static JsonArray banners(List<Data.Banner> list) {
        JsonArray a = new JsonArray();
        for (Data.Banner b : list) {
            a.add(Http.obj("id", b.id, "title", b.title, "imgUrl", b.imgUrl, "linkUrl", b.linkUrl));
        }
        return a;
    }

    static JsonArray news(List<Data.News> list) {
        JsonArray a = new JsonArray();
        for (Data.News n : list) {
            a.add(Http.obj("id", n.id, "title", n.title, "type", n.type,
                    "sdType", n.sdType == null ? "" : n.sdType, "linkUrl", n.linkUrl == null ? "" : n.linkUrl,
                    "time", n.time));
        }
        return a;
    }
}
