/*
 * Stand-in for the shop's API server (the real one cannot be had): the account endpoints — SMS
 * codes, password / SMS / third-party login, binding, register, password reset, the new-device
 * check and the balance pay password. Passwords arrive as the app's MD5 hex and are kept so.
 * An SMS code is "sent" by keeping it in State.smsCodes (the last one per mobile and type) and
 * is good for one use.
 */
package shopstub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

final class AccountApi {

    /** Code types of /verifyCode, as the screens send them. */
    static final int CODE_REGISTER = 1;
    static final int CODE_LOGIN = 2;
    static final int CODE_FORGET = 3;
    static final int CODE_CHANGE = 4;
    static final int CODE_BIND = 5;
    static final int CODE_DEVICE = 6;
    static final int CODE_PAY = 7;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Http.Router r) {
        // Login, Register, ForgetPw, UpdatePw, Identification, PayPw: POST {mobile, type}.
        r.on("/verifyCode", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                String mobile = mobile(req);
                int type = req.intParam("type", 0);
                if (type < CODE_REGISTER || type > CODE_PAY) throw new Http.ApiError(Http.FAILED, "验证码类型不正确");
                boolean known = s.memberByMobile(mobile) != null;
                if (type == CODE_REGISTER && known) throw new Http.ApiError(Http.FAILED, "该手机号已注册");
                if (type != CODE_REGISTER && !known) throw new Http.ApiError(Http.FAILED, "该手机号未注册");
                s.smsCodes.put(State.smsKey(mobile, type), String.format("%06d", RANDOM.nextInt(1000000)));
                return Http.Reply.ok("验证码已发送");
            }
        });
        // LoginActivity.LogDatas: POST {mobile, password (MD5), deviceType, deviceCode}; reads
        // info as User plus info.token, serverTime, secret. 200024 opens the device check.
        r.on("/member/login", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = StubServer.state().memberByMobile(req.need("mobile"));
                if (m == null || !Members.passwordMatches(m, req.need("password"))) {
                    throw new Http.ApiError(Http.FAILED, "手机号或密码错误");
                }
                if (!m.devices.contains(req.param("deviceCode", ""))) {
                    throw new Http.ApiError(Http.NEW_DEVICE, "当前设备未认证，请验证手机号");
                }
                return signedIn(m);
            }
        });
        // LoginActivity.LogCodeDatas: POST {mobile, verifyCode (type 2), deviceType, deviceCode}.
        r.on("/member/login/verifyCode", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = known(req);
                useCode(m.mobile, req, CODE_LOGIN);
                return signedIn(m);
            }
        });
        // LoginActivity.thiedopenid: POST {thirdOpenId, thirdType (1 QQ, 2 WeChat), deviceType,
        // deviceCode}; 200004 when no member has bound the id (the app opens the bind screen).
        r.on("/member/login/thirdOpenId", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                String id = openId(req);
                for (Data.Member m : StubServer.state().members) {
                    if (m.openIds.contains(id)) return signedIn(m);
                }
                throw new Http.ApiError(Http.UNBOUND_OPEN_ID, "该账号未绑定手机号，请先绑定");
            }
        });
        // UpdatePwActivity.BindData: POST {mobile, thirdType, thirdOpenId, verifyCode (type 5),
        // deviceType, deviceCode}; binds the id to the member and signs in.
        r.on("/member/login/bind", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = known(req);
                String id = openId(req);
                for (Data.Member other : StubServer.state().members) {
                    if (other != m && other.openIds.contains(id)) {
                        throw new Http.ApiError(Http.FAILED, "该账号已绑定其他手机号");
                    }
                }
                useCode(m.mobile, req, CODE_BIND);
                if (!m.openIds.contains(id)) m.openIds.add(id);
                return signedIn(m);
            }
        });
        // RegisterActivity.RegisterDatas: POST {mobile, password (MD5), verifyCode (type 1),
        // deviceType, deviceCode, invitationCode}. The registering device counts as checked.
        r.on("/member/register", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                State s = StubServer.state();
                String mobile = mobile(req);
                String password = req.need("password");
                if (s.memberByMobile(mobile) != null) throw new Http.ApiError(Http.FAILED, "该手机号已注册");
                useCode(mobile, req, CODE_REGISTER);
                int maxId = 0;
                for (Data.Member x : s.members) maxId = Math.max(maxId, x.memberId);
                Data.Member m = new Data.Member();
                m.memberId = s.nextId("member", maxId + 1);
                m.memberName = mobile;
                m.mobile = mobile;
                m.password = password.toLowerCase();
                m.devices.add(req.param("deviceCode", ""));
                s.members.add(m);
                return Http.Reply.ok("注册成功");
            }
        });
        // ForgetPwActivity (code type 3) and UpdatePwActivity state 0 (type 4): POST {mobile,
        // password (MD5), verifyCode}. The old token stops working.
        r.on("/member/findPassword", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = known(req);
                String password = req.need("password");
                useCode(m.mobile, req, CODE_FORGET, CODE_CHANGE);
                m.password = password.toLowerCase();
                m.token = null;
                return Http.Reply.ok("密码已修改");
            }
        });
        // IdentificationActivity.authDevCode: POST {mobile, verifyCode (type 6), deviceType,
        // deviceCode}; trusts the device and signs in (same info as a login).
        r.on("/member/authenticate/authDevCode", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = known(req);
                useCode(m.mobile, req, CODE_DEVICE);
                String device = req.param("deviceCode", "");
                if (!m.devices.contains(device)) m.devices.add(device);
                return signedIn(m);
            }
        });
        // PayPwActivity.RegisterDatas: POST ?sign {memberId, mobile, pwd (MD5), verifyCode (type 7)}.
        r.on("/member/center/setBalancePayPwd", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                Data.Member m = Members.requireMember(req);
                if (!m.mobile.equals(req.need("mobile"))) throw new Http.ApiError(Http.FAILED, "手机号与当前账号不符");
                String pwd = req.need("pwd");
                useCode(m.mobile, req, CODE_PAY);
                m.payPassword = pwd.toLowerCase();
                return Http.Reply.ok("设置成功");
            }
        });
    }

    /** The request's mobile, which must be a mainland mobile number. */
    private static String mobile(Http.Req req) {
        String mobile = req.need("mobile");
        if (!MOBILE.matcher(mobile).matches()) throw new Http.ApiError(Http.FAILED, "手机号码格式不正确");
        return mobile;
    }

    /** The member the request's mobile belongs to. */
    private static Data.Member known(Http.Req req) {
        Data.Member m = StubServer.state().memberByMobile(mobile(req));
        if (m == null) throw new Http.ApiError(Http.FAILED, "该手机号未注册");
        return m;
    }

    /** A third-party id as kept in Member.openIds: "<thirdType>:<thirdOpenId>". */
    private static String openId(Http.Req req) {
        return req.need("thirdType") + ":" + req.need("thirdOpenId");
    }

    /** Uses up the code sent to the mobile for one of the types; a wrong or used code is refused. */
    private static void useCode(String mobile, Http.Req req, int... types) {
        String code = req.need("verifyCode");
        State s = StubServer.state();
        for (int type : types) {
            if (code.equals(s.smsCode(mobile, type))) {
                s.smsCodes.remove(State.smsKey(mobile, type));
                return;
            }
        }
        throw new Http.ApiError(Http.FAILED, "验证码错误或已失效");
    }

    /**
     * Issues a new token and answers the member as the login screens read it: User's fields
     * (memberId as text, memberName, avatar, token) plus serverTime and secret.
     */
    private static Http.Reply signedIn(Data.Member m) {
        String token = Members.issueToken(m);
        JsonObject info = Http.obj(
                "memberId", String.valueOf(m.memberId),
                "memberName", m.memberName,
                "avatar", m.avatar == null ? "" : m.avatar,
                "token", token,
                "serverTime", String.valueOf(StubServer.state().now()),
                "secret", Members.md5(m.memberId + "," + token).toUpperCase());
        return Http.Reply.info(info);
    }
}
