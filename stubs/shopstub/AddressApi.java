/*
 * Stand-in for the shop's API server (the real one cannot be had): the signed-in member's
 * delivery addresses — list, add, update (or make default) and delete. Requests are JSON bodies
 * (buyerName, phone, provinces, city, area, areaInfo, address, ...); the list answers in the
 * app's Address model (telPhone, provinces, city, area as text, isDefault 0/1).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AddressApi {

    private AddressApi() {
    }

    static void register(Http.Router r) {
        // AddressActivity, AffirmOrderActivity, ApplyInvoiceActivity: fromNum (from 1), pageNum.
        r.on("/address/queryAddressList", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Data.Address> list = of(StubServer.state(), m.memberId);
                int from = Math.max(1, req.intParam("fromNum", 1));
                int count = req.intParam("pageNum", list.size());
                JsonArray out = new JsonArray();
                for (int i = from - 1; i < list.size() && out.size() < count; i++) out.add(model(list.get(i)));
                return Http.Reply.list(out);
            }
        });
        // AddressManagerActivity: info is the new address id. A member's first address is its default.
        r.on("/address/addAddress", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Address a = new Data.Address();
                fill(s, a, req);
                int max = 0;
                for (Data.Address x : s.addresses) max = Math.max(max, x.addressId);
                a.addressId = s.nextId("address", max + 1);
                a.memberId = m.memberId;
                a.isDefault = of(s, m.memberId).isEmpty();
                s.addresses.add(a);
                return Http.Reply.info(a.addressId);
            }
        });
        // type "0": make addressId the default (AddressActivity); type "1": change every field,
        // isDefault "1" keeping or making it the default (AddressManagerActivity).
        r.on("/address/updateAddress", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Address a = find(s, m, req);
                boolean makeDefault;
                if ("0".equals(req.param("type", "0").trim())) {
                    makeDefault = true;
                } else {
                    fill(s, a, req);
                    String d = req.param("isDefault", "0").trim();
                    makeDefault = d.equals("1") || d.equalsIgnoreCase("true");
                }
                if (makeDefault) {
                    for (Data.Address x : of(s, m.memberId)) x.isDefault = x == a;
                }
                return Http.Reply.ok("修改成功");
            }
        });
        // AddressActivity: addressId. Deleting the default makes the first one left the default.
        r.on("/address/deleteAddress", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.Address a = find(s, m, req);
                s.addresses.remove(a);
                List<Data.Address> left = of(s, m.memberId);
                if (a.isDefault && !left.isEmpty()) left.get(0).isDefault = true;
                return Http.Reply.ok("删除成功");
            }
        });
    }

    /** The member's addresses in the order they were added. */
    static List<Data.Address> of(State s, int memberId) {
        List<Data.Address> list = new ArrayList<Data.Address>();
        for (Data.Address a : s.addresses) if (a.memberId == memberId) list.add(a);
        return list;
    }

    private static Data.Address find(State s, Data.Member m, Http.Req req) {
        int id = req.intParam("addressId", 0);
        for (Data.Address a : of(s, m.memberId)) if (a.addressId == id) return a;
        throw new Http.ApiError(Http.FAILED, "收货地址不存在");
    }

    /** Takes the address fields of an add or full update. */
    private static void fill(State s, Data.Address a, Http.Req req) {
        String name = req.need("buyerName");
        String phone = req.need("phone");
        String detail = req.need("address");
        int province = req.intParam("provinces", 0);
        int city = req.intParam("city", 0);
        int area = req.intParam("area", 0);
        String text = s.areaText(province, city, area);
        if (text == null) throw new Http.ApiError(Http.FAILED, "请选择正确的省、市、区");
        a.buyerName = name;
        a.phone = phone;
        a.address = detail;
        a.provinceId = province;
        a.cityId = city;
        a.areaId = area;
        String info = req.param("areaInfo", "").trim();
        a.areaInfo = info.length() > 0 ? info : text;
    }

    /** One address with the keys of the app's Address model. */
    static JsonObject model(Data.Address a) {
        return Http.obj("addressId", a.addressId, "buyerId", String.valueOf(a.memberId), "buyerName", a.buyerName,
                "telPhone", a.phone, "address", a.address, "areaInfo", a.areaInfo,
                "provinces", String.valueOf(a.provinceId), "city", String.valueOf(a.cityId),
                "area", String.valueOf(a.areaId), "isDefault", a.isDefault ? 1 : 0);
    }
}
