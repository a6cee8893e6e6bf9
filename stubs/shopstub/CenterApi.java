/*
 * Stand-in for the shop's API server (the real one cannot be had): the member centre — profile,
 * order counts, avatar, merchant certification, supplier application and messages of the
 * signed-in member. Certification and supplier applications wait for the shop's review
 * (State.reviewCertification / reviewSupplier); every change writes the member a message.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CenterApi {

    private CenterApi() {
    }

    /**
     * For endpoints that only a certified merchant may use (settling orders): answers 100100
     * (never applied), 100101 (under review) or 100102 (refused) by the member's certStatus.
     */
    public static void requireCertified(Data.Member m) {
        if (m.certStatus == 1) throw new Http.ApiError(Http.CERT_PENDING, "您的商户认证正在审核中，审核通过后才能下单");
        if (m.certStatus == 3) throw new Http.ApiError(Http.CERT_REFUSED, "您的商户认证未通过，请修改资料后重新提交");
        if (m.certStatus != 2) throw new Http.ApiError(Http.NOT_CERTIFIED, "您还未进行商户认证，认证后才能下单");
    }

    static void register(Http.Router r) {
        // FragmentPerson, AccounDetailActivity.GetCode: avatar, memberName, invitationCode,
        // memberLevel, auditstate (1 = certified).
        r.on("/member/center/memberInfo", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                return Http.Reply.info(Http.obj("memberId", m.memberId, "memberName", m.memberName,
                        "mobile", m.mobile, "trueName", nz(m.trueName), "avatar", nz(m.avatar),
                        "memberLevel", m.memberLevel, "invitationCode", nz(m.invitationCode),
                        "auditstate", auditState(m)));
            }
        });
        // FragmentPerson: counts of the member's orders waiting for payment, waiting to be
        // received (paid, not yet received) and with a refund under way.
        r.on("/member/center/orderWaitDo", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                int pay = 0, take = 0, refund = 0;
                for (Data.Order o : StubServer.state().ordersOf(m.memberId)) {
                    if (o.orderState == 10 || o.orderState == 15) pay++;
                    if (o.orderState == 20 || o.orderState == 30) take++;
                    if (o.refundState == 1) refund++;
                }
                return Http.Reply.info(Http.obj("waitPayCount", pay, "waitTakeGoodsCount", take, "orderRefundCount", refund));
            }
        });
        // AccounDetailActivity.updateavatar: POST with avatar (an uploaded file's URL) in the query.
        r.on("/member/center/avatar", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                m.avatar = req.need("avatar");
                return Http.Reply.ok("头像修改成功");
            }
        });
        r.on("/member/center/businessInfo", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                return Http.Reply.info(businessInfo(StubServer.state(), m));
            }
        });
        r.on("/member/center/applyCertification", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return applyCertification(StubServer.state(), Members.requireMember(req), req);
            }
        });
        r.on("/member/center/supplierApproveInfo", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.SupplierApply a = s.supplierApply(m.memberId);
                if (a == null) throw new Http.ApiError(Http.NO_SUPPLIER_APPLY, "您还未申请成为供应商");
                return Http.Reply.info(supplierInfo(s, a));
            }
        });
        r.on("/member/center/applySupplier", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                if (s.supplierApply(m.memberId) != null) throw new Http.ApiError(Http.FAILED, "您已提交过供应商申请");
                Data.SupplierApply a = new Data.SupplierApply();
                fillSupplier(s, a, req);
                int max = 0;
                for (Data.SupplierApply x : s.supplierApplies) max = Math.max(max, x.supId);
                a.supId = s.nextId("supplier", max + 1);
                a.memberId = m.memberId;
                s.supplierApplies.add(a);
                s.addMessage(m.memberId, Data.Message.SYSTEM, "供应商申请已提交",
                        "您的供应商申请（" + a.supName + "）已提交，我们将尽快审核。");
                return Http.Reply.info(a.supId);
            }
        });
        // A refused application is changed and goes back to review.
        r.on("/member/center/updateSupplier", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                State s = StubServer.state();
                Data.SupplierApply a = s.supplierApply(m.memberId);
                if (a == null || a.supId != req.intParam("supId", 0)) throw new Http.ApiError(Http.FAILED, "供应商申请不存在");
                if (a.approveState != 2) throw new Http.ApiError(Http.FAILED, a.approveState == 0 ? "申请正在审核中" : "申请已通过，不能修改");
                fillSupplier(s, a, req);
                a.approveState = 0;
                a.approveDesc = null;
                s.addMessage(m.memberId, Data.Message.SYSTEM, "供应商申请已重新提交",
                        "您修改后的供应商申请（" + a.supName + "）已提交，我们将尽快审核。");
                return Http.Reply.ok("申请提交成功");
            }
        });
        // MessageActivity: one group per message type the member has, with its unread count
        // and latest message.
        r.on("/member/center/messageGroup", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                JsonArray groups = new JsonArray();
                for (int type = Data.Message.PRIVATE; type <= Data.Message.NOTE; type++) {
                    List<Data.Message> list = messages(StubServer.state(), m.memberId, type);
                    if (list.isEmpty()) continue;
                    int unread = 0;
                    for (Data.Message x : list) if (!x.read) unread++;
                    groups.add(Http.obj("messageType", type, "unreadCount", unread,
                            "lastMessageBody", list.get(0).body, "messageTime", list.get(0).time));
                }
                return Http.Reply.info(groups);
            }
        });
        // MessageDetailActivity: messageType, pageNo (from 1), pageRows; newest first. The
        // messages answered are read from now on.
        r.on("/member/center/message", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                List<Data.Message> list = messages(StubServer.state(), m.memberId, req.intParam("messageType", 0));
                int rows = Math.max(1, req.intParam("pageRows", 20));
                int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * rows;
                JsonArray out = new JsonArray();
                for (int i = from; i < list.size() && i < from + rows; i++) {
                    Data.Message x = list.get(i);
                    out.add(Http.obj("messageId", x.id, "messageTitle", x.title, "messageBody", x.body,
                            "messageTime", x.time, "isRead", x.read ? 1 : 0));
                    x.read = true;
                }
                return Http.Reply.info(out);
            }
        });
    }

    /** 1 certified, 0 under review or never applied, 2 refused (memberAuditstate of businessInfo). */
    static int auditState(Data.Member m) {
        return m.certStatus == 2 ? 1 : m.certStatus == 3 ? 2 : 0;
    }

    private static JsonObject businessInfo(State s, Data.Member m) {
        Data.Certification c = s.certification(m.memberId);
        JsonObject o = Http.obj("isSubmit", m.certStatus == 0 || c == null ? 0 : 1,
                "memberAuditstate", auditState(m), "memberAvatar", nz(m.avatar), "memberName", m.memberName);
        if (m.certStatus == 0 || c == null) return o;
        Data.Named type = named(s.merchantTypes, c.memberTypeId);
        o.addProperty("merchantName", c.merchantName);
        o.addProperty("companyTypeId", c.memberTypeId);
        o.addProperty("companyTypeName", type == null ? "" : type.name);
        o.addProperty("provinceId", c.provinceId);
        o.addProperty("cityId", c.cityId);
        o.addProperty("areaId", c.areaId);
        o.addProperty("provinceCityArea", nz(s.areaText(c.provinceId, c.cityId, c.areaId)));
        o.addProperty("address", c.address);
        o.addProperty("businessPortalImg", nz(c.businessPortalImg));
        o.addProperty("businessLicenceImg", nz(c.businessLicenceImg));
        o.addProperty("legalPersonIDImg", nz(c.legalPersonIDImg));
        o.addProperty("auditDesc", nz(c.auditDesc));
        return o;
    }

    /** A first request, or a changed one after a refusal; it then waits for review. */
    private static Http.Reply applyCertification(State s, Data.Member m, Http.Req req) {
        if (m.certStatus == 1) throw new Http.ApiError(Http.FAILED, "您的商户认证正在审核中");
        if (m.certStatus == 2) throw new Http.ApiError(Http.FAILED, "您已通过商户认证");
        String name = req.need("merchantName");
        int typeId = req.intParam("memberTypeId", 0);
        if (named(s.merchantTypes, typeId) == null) throw new Http.ApiError(Http.FAILED, "请选择商户类型");
        int province = req.intParam("proviceId", req.intParam("provinceId", 0));
        int city = req.intParam("cityId", 0);
        int area = req.intParam("areaId", 0);
        if (s.areaText(province, city, area) == null) throw new Http.ApiError(Http.FAILED, "请选择正确的省、市、区");
        String address = req.need("address");
        String portal = picture(req, "businessPortalImg");
        String licence = picture(req, "businessLicenceImg");
        if (portal == null) throw new Http.ApiError(Http.FAILED, "请上传商户图片");
        if (licence == null) throw new Http.ApiError(Http.FAILED, "请上传营业执照");
        Data.Certification c = s.certification(m.memberId);
        if (c == null) {
            c = new Data.Certification();
            c.memberId = m.memberId;
            s.certifications.add(c);
        }
        c.merchantName = name;
        c.memberTypeId = typeId;
        c.provinceId = province;
        c.cityId = city;
        c.areaId = area;
        c.address = address;
        c.businessPortalImg = portal;
        c.businessLicenceImg = licence;
        c.legalPersonIDImg = picture(req, "legalPersonIDImg");
        c.auditDesc = null;
        c.submitTime = State.nowText();
        String code = req.param("invitationCode", "").trim();
        if (m.invitationCode == null && code.length() > 0) m.invitationCode = code;
        m.certStatus = 1;
        s.addMessage(m.memberId, Data.Message.SYSTEM, "商户认证已提交", "您的商户认证（" + name + "）已提交，我们将尽快审核。");
        return Http.Reply.ok("提交成功");
    }

    private static JsonObject supplierInfo(State s, Data.SupplierApply a) {
        Data.Named type = named(s.supplierTypes, a.supTypeId);
        JsonArray classes = new JsonArray();
        for (int id : a.classIds) {
            Data.GoodsClass c = s.goodsClass(id);
            if (c == null) continue;
            classes.add(Http.obj("gcId1", c.parent == null ? 0 : c.parent.id, "gcId2", c.id, "gcName", c.name));
        }
        return Http.obj("supId", a.supId, "supName", a.supName, "supTypeId", a.supTypeId,
                "supTypeName", type == null ? "" : type.name, "supMan", a.supMan, "supPhone", a.supPhone,
                "provinceId", a.provinceId, "cityId", a.cityId, "areaId", a.areaId,
                "provinceCityArea", nz(s.areaText(a.provinceId, a.cityId, a.areaId)), "address", a.address,
                "supDesc", a.supDesc, "listGoodClass", classes, "qualificationsImg", a.qualificationsImg,
                "businessLicenceImg", a.businessLicenceImg, "legalPersonIDImg", a.legalPersonIDImg,
                "listOtherImg", Http.array(a.otherImgs), "isSubmit", 1, "approveState", a.approveState,
                "approveDesc", nz(a.approveDesc), "submitTime", a.submitTime);
    }

    /** Takes the fields of an application; every one but the other pictures is required. */
    private static void fillSupplier(State s, Data.SupplierApply a, Http.Req req) {
        String name = req.need("supName");
        int typeId = req.intParam("supTypeId", 0);
        if (named(s.supplierTypes, typeId) == null) throw new Http.ApiError(Http.FAILED, "请选择公司类型");
        String man = req.need("supMan");
        String phone = req.need("supPhone");
        int province = req.intParam("proviceId", req.intParam("provinceId", 0));
        int city = req.intParam("cityId", 0);
        int area = req.intParam("areaId", 0);
        if (s.areaText(province, city, area) == null) throw new Http.ApiError(Http.FAILED, "请选择正确的省、市、区");
        String address = req.need("address");
        List<Integer> classIds = new ArrayList<Integer>();
        JsonElement listed = req.jsonValue("listGoodClass");
        if (listed != null && listed.isJsonArray()) {
            for (JsonElement e : listed.getAsJsonArray()) {
                if (!e.isJsonObject() || e.getAsJsonObject().get("gcId2") == null) continue;
                Data.GoodsClass c = s.goodsClass(e.getAsJsonObject().get("gcId2").getAsInt());
                if (c != null && !classIds.contains(c.id)) classIds.add(c.id);
            }
        }
        if (classIds.isEmpty()) throw new Http.ApiError(Http.FAILED, "请选择供应商品");
        String desc = req.need("supDesc");
        String qualifications = picture(req, "qualificationsImg");
        String licence = picture(req, "businessLicenceImg");
        String legal = picture(req, "legalPersonIDImg");
        if (qualifications == null) throw new Http.ApiError(Http.FAILED, "请上传资质照片");
        if (licence == null) throw new Http.ApiError(Http.FAILED, "请上传营业执照照片");
        if (legal == null) throw new Http.ApiError(Http.FAILED, "请上传法人身份证或护照照片");
        List<String> others = new ArrayList<String>();
        JsonElement otherList = req.jsonValue("listOtherImg");
        if (otherList != null && otherList.isJsonArray()) {
            for (JsonElement e : otherList.getAsJsonArray()) {
                if (e.isJsonPrimitive() && isUrl(e.getAsString())) others.add(e.getAsString());
            }
        }
        a.supName = name;
        a.supTypeId = typeId;
        a.supMan = man;
        a.supPhone = phone;
        a.provinceId = province;
        a.cityId = city;
        a.areaId = area;
        a.address = address;
        a.supDesc = desc;
        a.classIds = classIds;
        a.qualificationsImg = qualifications;
        a.businessLicenceImg = licence;
        a.legalPersonIDImg = legal;
        a.otherImgs = others;
        a.submitTime = State.nowText();
    }

    /** An uploaded picture's URL, or null when the field holds none. */
    private static String picture(Http.Req req, String name) {
        String v = req.param(name);
        return v != null && isUrl(v.trim()) ? v.trim() : null;
    }

    private static boolean isUrl(String v) {
        return v.startsWith("http://") || v.startsWith("https://");
    }

    /** The member's messages of a type, newest first. */
    private static List<Data.Message> messages(State s, int memberId, int type) {
        List<Data.Message> list = new ArrayList<Data.Message>();
        for (Data.Message x : s.messages) if (x.memberId == memberId && x.type == type) list.add(x);
        Collections.sort(list, new Comparator<Data.Message>() {
            @Override
            public int compare(Data.Message a, Data.Message b) {
                int byTime = String.valueOf(b.time).compareTo(String.valueOf(a.time));
                return byTime != 0 ? byTime : b.id - a.id;
            }
        });
        return list;
    }

    private static Data.Named named(List<Data.Named> list, int id) {
        for (Data.Named n : list) if (n.id == id) return n;
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
