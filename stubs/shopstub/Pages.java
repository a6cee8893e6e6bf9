/*
 * Stand-in for the shop's API server (the real one cannot be had): what it serves besides the
 * API. /page/<name> are the web pages the settings and home links point at (rules, help, about,
 * register protocol, my supply & demand, goods share page, brand, class and news pages), made
 * from the state; /img/<name>.png?w=&h= are generated placeholder pictures; /files/<name> are
 * stored files (uploads, app packages).
 */
package shopstub;

import java.util.List;

final class Pages {

    private Pages() {
    }

    static void register(Http.Router r) {
        r.onPrefix("/page/", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return page(StubServer.state(), req);
            }
        });
        r.onPrefix("/img/", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                int w = clamp(req.intParam("w", 240));
                int h = clamp(req.intParam("h", w));
                return Http.Reply.bytes("image/png", Png.placeholder(req.rest, w, h));
            }
        });
        r.onPrefix("/files/", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.StoredFile f = StubServer.state().files.get(req.rest);
                if (f == null) return Http.Reply.notFound(req.path);
                return Http.Reply.bytes(f.contentType, f.data);
            }
        });
    }

    private static int clamp(int v) {
        return Math.max(1, Math.min(1600, v));
    }

    private static Http.Reply page(State s, Http.Req req) {
        String name = req.rest;
        if (name.equals("goods")) return goods(s, req.intParam("goodsCommonid", req.intParam("id", 0)));
        if (name.equals("brand")) return brand(s, req.intParam("id", 0));
        if (name.equals("brands")) return brands(s);
        if (name.equals("class")) return goodsClass(s, req.intParam("id", 0));
        if (name.equals("news")) return news(s, req.intParam("id", 0));
        Data.Page p = s.pages.get(name);
        if (p == null) return notFoundPage(req.path);
        StringBuilder body = new StringBuilder();
        for (String para : p.paragraphs) body.append("<p>").append(Http.esc(fill(para, req))).append("</p>");
        return Http.Reply.html(html(fill(p.title, req), body.toString()));
    }

    /** Replaces each "{key}" with the request's value for key (empty when absent). */
    private static String fill(String text, Http.Req req) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (open < 0 || close < 0) {
                out.append(text.substring(i));
                break;
            }
            out.append(text, i, open);
            out.append(req.param(text.substring(open + 1, close), ""));
            i = close + 1;
        }
        return out.toString();
    }

    private static Http.Reply goods(State s, int commonId) {
        Data.Goods g = s.goodsCommon(commonId);
        if (g == null) return notFoundPage("商品 " + commonId);
        StringBuilder b = new StringBuilder();
        if (!g.images.isEmpty()) b.append("<img src=\"").append(Http.esc(g.images.get(0))).append("\">");
        b.append("<p>").append(Http.esc(g.jingle)).append("</p>");
        Data.Brand brand = s.brand(g.brandId);
        if (brand != null) b.append("<p>品牌：").append(Http.esc(brand.name)).append("</p>");
        b.append("<p>产地：").append(Http.esc(g.placeOrigin)).append("</p><ul>");
        for (Data.Sku k : g.skus) {
            b.append("<li>").append(Http.esc(join(s.specValueNames(g, k)))).append("　¥")
                    .append(String.format(java.util.Locale.ROOT, "%.2f", k.price)).append("/").append(Http.esc(g.unit)).append("</li>");
        }
        b.append("</ul>");
        if (g.body != null) b.append("<p>").append(Http.esc(g.body)).append("</p>");
        return Http.Reply.html(html(g.name, b.toString()));
    }

    private static Http.Reply brand(State s, int id) {
        Data.Brand brand = s.brand(id);
        if (brand == null) return notFoundPage("品牌 " + id);
        StringBuilder b = new StringBuilder();
        if (brand.logo != null) b.append("<img src=\"").append(Http.esc(brand.logo)).append("\">");
        if (brand.countryName != null) b.append("<p>").append(Http.esc(brand.countryName)).append("</p>");
        b.append("<ul>");
        for (Data.Goods g : s.goods) {
            if (g.brandId == id && g.state == 1) b.append(goodsLink(s, g));
        }
        b.append("</ul>");
        return Http.Reply.html(html(brand.name, b.toString()));
    }

    private static Http.Reply brands(State s) {
        StringBuilder b = new StringBuilder("<ul>");
        for (Data.Brand brand : s.brands) {
            b.append("<li><a href=\"").append(Http.esc(s.baseUrl + "/page/brand?id=" + brand.id)).append("\">")
                    .append(Http.esc(brand.name)).append("</a></li>");
        }
        b.append("</ul>");
        return Http.Reply.html(html("海鲜大牌", b.toString()));
    }

    /** A class's goods; for a first class, the goods of all its second classes. */
    private static Http.Reply goodsClass(State s, int id) {
        Data.GoodsClass c = s.goodsClass(id);
        if (c == null) return notFoundPage("分类 " + id);
        StringBuilder b = new StringBuilder("<ul>");
        for (Data.Goods g : s.goods) {
            if (g.state != 1) continue;
            boolean in = g.classIds.contains(c.id);
            for (Data.GoodsClass child : c.children) in |= g.classIds.contains(child.id);
            if (in) b.append(goodsLink(s, g));
        }
        b.append("</ul>");
        return Http.Reply.html(html(c.name, b.toString()));
    }

    private static Http.Reply news(State s, int id) {
        for (Data.News n : s.home.news) {
            if (n.id == id) {
                StringBuilder b = new StringBuilder();
                if (n.time != null) b.append("<p><small>").append(Http.esc(n.time)).append("</small></p>");
                for (String para : n.paragraphs) b.append("<p>").append(Http.esc(para)).append("</p>");
                return Http.Reply.html(html(n.title, b.toString()));
            }
        }
        return notFoundPage("资讯 " + id);
    }

    private static String goodsLink(State s, Data.Goods g) {
        Data.Sku k = s.cheapestSku(g);
        return "<li><a href=\"" + Http.esc(s.baseUrl + "/page/goods?goodsCommonid=" + g.commonId) + "\">"
                + Http.esc(g.name) + "</a>" + (k == null ? "" : "　¥" + String.format(java.util.Locale.ROOT, "%.2f", k.price) + "/" + Http.esc(g.unit))
                + "</li>";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(" - ");
            sb.append(p);
        }
        return sb.toString();
    }

    private static Http.Reply notFoundPage(String what) {
        byte[] body = html("页面不存在", "<p>" + Http.esc(what) + "</p>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return new Http.Reply(404, "text/html;charset=UTF-8", body);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + Http.esc(title)
                + "</title><style>body{font-family:sans-serif;margin:16px;color:#333;line-height:1.6}"
                + "h1{font-size:20px}img{max-width:100%}</style></head><body><h1>" + Http.esc(title) + "</h1>"
                + body + "</body></html>";
    }
}
