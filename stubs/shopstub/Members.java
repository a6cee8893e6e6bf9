/*
 * Stand-in for the shop's API server (the real one cannot be had): who is asking. Requests carry
 * "sign" (utils/AES.jiami): Base64 of AES/CBC over "<memberId>,<token>,<iv text>,<utc seconds>"
 * upper-cased, or "0,<device>,<iv text>,<utc seconds>" when logged out. This is the protocol's
 * encoding, so the server decrypts it with the app's own AES class and constants, finds the
 * member, and answers 100010 when the token is not the one it issued.
 */
package shopstub;

import com.tellevel.utils.AES;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public final class Members {

    public static final String TOKEN_EXPIRED_DESC = "登录已失效，请重新登录";

    private static final SecureRandom RANDOM = new SecureRandom();

    private Members() {
    }

    /** A decoded sign. memberId 0 means logged out; device is then the device code. */
    public static final class Sign {
        public int memberId;
        public String token;
        public String device;
        public long time;

        public boolean loggedIn() {
            return memberId != 0;
        }
    }

    /** The request's decoded sign, or null when it has none; an undecodable sign answers 100010. */
    public static Sign sign(Http.Req req) {
        if (req.attrs.containsKey("sign")) return (Sign) req.attrs.get("sign");
        String raw = req.param("sign");
        Sign s = null;
        if (raw != null && raw.trim().length() > 0) {
            // An unencoded '+' in a query string arrives as a space.
            s = decode(raw.trim().replace(' ', '+'));
            if (s == null) throw new Http.ApiError(Http.TOKEN_EXPIRED, TOKEN_EXPIRED_DESC);
        }
        req.attrs.put("sign", s);
        return s;
    }

    /** Decrypts a sign; null when it is not one. */
    public static Sign decode(String sign) {
        String text;
        try {
            text = AES.getInstance().decript(sign);
        } catch (Exception e) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length < 4) return null;
        Sign s = new Sign();
        try {
            s.memberId = Integer.parseInt(parts[0].trim());
            s.time = Long.parseLong(parts[parts.length - 1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (s.memberId == 0) s.device = parts[1];
        else s.token = parts[1];
        return s;
    }

    /**
     * Router filter: a sign naming a member whose token is not the current one answers 100010
     * (the app then logs out and opens the login screen).
     */
    public static final Http.Handler CHECK = new Http.Handler() {
        @Override
        public Http.Reply handle(Http.Req req) {
            member(req);
            return null;
        }
    };

    /** The signed-in member, or null when the request is not signed in. */
    public static Data.Member member(Http.Req req) {
        Sign s = sign(req);
        if (s == null || !s.loggedIn()) return null;
        Data.Member m = StubServer.state().member(s.memberId);
        if (m == null || m.token == null || !m.token.toUpperCase().equals(s.token.toUpperCase())) {
            throw new Http.ApiError(Http.TOKEN_EXPIRED, TOKEN_EXPIRED_DESC);
        }
        return m;
    }

    /** The signed-in member; a request without one answers 100010. */
    public static Data.Member requireMember(Http.Req req) {
        Data.Member m = member(req);
        if (m == null) throw new Http.ApiError(Http.TOKEN_EXPIRED, TOKEN_EXPIRED_DESC);
        return m;
    }

    /** Issues a new token to the member (the old one stops working) and answers it. */
    public static String issueToken(Data.Member m) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        m.token = hex(b).toUpperCase();
        return m.token;
    }

    /** MD5 hex (lower case) of the UTF-8 text, as passwords are kept. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether an MD5 hash the app sent (either case) is the member's password. */
    public static boolean passwordMatches(Data.Member m, String md5) {
        return m.password != null && md5 != null && m.password.equalsIgnoreCase(md5.trim());
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
