/*
 * Stand-in for the shop's API server (the real one cannot be had): the HTTP frame. It routes a
 * request by its path, reads the query string, the JSON body, form fields and multipart uploads,
 * and writes the answers in the envelope the app reads: {"code":0,"desc":"","info":...} or
 * {"code":0,"desc":"","listInfo":[...]}.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Http {

    /** Result codes the app tests. */
    public static final int OK = 0;
    public static final int TOKEN_EXPIRED = 100010;
    public static final int NOT_CERTIFIED = 100100;
    public static final int CERT_PENDING = 100101;
    public static final int CERT_REFUSED = 100102;
    public static final int UNBOUND_OPEN_ID = 200004;
    public static final int NO_SUPPLIER_APPLY = 200022;
    public static final int NEW_DEVICE = 200024;
    public static final int NO_PAY_PASSWORD = 900003;
    /** Any other refusal (bad parameter, unknown record). */
    public static final int FAILED = 1;

    /** Gson for every answer; HTML escaping off so URLs keep their '=' and '&'. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** One endpoint. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer {"code":code,"desc":desc}. */
    public static final class ApiError extends RuntimeException {
        public final int code;
        public final String desc;

        public ApiError(int code, String desc) {
            super(code + " " + desc);
            this.code = code;
            this.desc = desc;
        }
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        public String field;
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    /** One request, read in full. */
    public static final class Req {
        public final String method;
        /** The path after the API prefix, e.g. "/home/info". */
        public final String path;
        /** For a prefix route, the part of the path after the prefix (e.g. "help_center" for "/page/"). */
        public final String rest;
        public final Headers headers;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** The JSON body when it is an object, else an empty object. */
        public JsonObject json = new JsonObject();
        public byte[] body = new byte[0];
        /** Per-request values computed once (e.g. the decoded sign). */
        public final Map<String, Object> attrs = new HashMap<String, Object>();

        Req(String method, String path, String rest, Headers headers) {
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.headers = headers;
        }

        /** A parameter from the JSON body, else the form fields, else the query string; null when absent. */
        public String param(String name) {
            JsonElement e = json.get(name);
            if (e != null && !(e instanceof JsonNull)) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (form.containsKey(name)) return form.get(name);
            return query.get(name);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        /** A parameter that must be there and not blank; else the answer is an error naming it. */
        public String need(String name) {
            String v = param(name);
            if (v == null || v.trim().length() == 0) throw new ApiError(FAILED, "缺少参数: " + name);
            return v.trim();
        }

        public int intParam(String name, int def) {
            String v = param(name);
            if (v == null || v.trim().length() == 0) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(FAILED, "参数格式不正确: " + name);
            }
        }

        public double doubleParam(String name, double def) {
            String v = param(name);
            if (v == null || v.trim().length() == 0) return def;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(FAILED, "参数格式不正确: " + name);
            }
        }

        /** A value of the JSON body as it is (object, array, ...), or null. */
        public JsonElement jsonValue(String name) {
            JsonElement e = json.get(name);
            return e == null || e instanceof JsonNull ? null : e;
        }

        public Upload file(String field) {
            return files.get(field);
        }

        /** The query string as sent (still URL-encoded), for a key that comes more than once. */
        public String rawQuery = "";
    }

    /** An answer: status, content type and bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** {"code":0,"desc":"","info":info}; info may be a model-like object, a map, a list or a JsonElement. */
        public static Reply info(Object info) {
            JsonObject o = envelope(OK, "");
            o.add("info", tree(info));
            return json(o);
        }

        /** {"code":0,"desc":"","listInfo":[...]}; items is a collection or a JsonArray. */
        public static Reply list(Object items) {
            JsonObject o = envelope(OK, "");
            o.add("listInfo", tree(items));
            return json(o);
        }

        /** {"code":0,"desc":""} */
        public static Reply ok() {
            return json(envelope(OK, ""));
        }

        /** {"code":0,"desc":desc} */
        public static Reply ok(String desc) {
            return json(envelope(OK, desc));
        }

        /** {"code":code,"desc":desc}, HTTP 200 as the app reads the code from the body. */
        public static Reply error(int code, String desc) {
            return json(envelope(code, desc));
        }

        /** A whole JSON answer, for the few that need more top-level keys (start it with envelope()). */
        public static Reply json(JsonObject whole) {
            return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(whole).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        public static Reply notFound(String what) {
            JsonObject o = envelope(404, "请求的资源不存在: " + what);
            return new Reply(404, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The first two keys of every answer. */
    public static JsonObject envelope(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc == null ? "" : desc);
        return o;
    }

    /** Any value as a JSON tree (JsonElements pass through). */
    public static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    /** A JSON object from key, value, key, value, ... in that order. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), tree(keyValues[i + 1]));
        }
        return o;
    }

    /** A JSON array of the given values. */
    public static JsonArray array(Collection<?> values) {
        JsonArray a = new JsonArray();
        if (values != null) {
            for (Object v : values) a.add(tree(v));
        }
        return a;
    }

    /**
     * Routes requests under one prefix (e.g. "/V1.2") by path: exact paths first, then the
     * longest matching prefix route. Handlers run one at a time, holding the lock given, so
     * they can change the state freely.
     */
    public static final class Router implements HttpHandler {
        private final String prefix;
        private final Object lock;
        private final Map<String, Handler> exact = new HashMap<String, Handler>();
        private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
        private final List<Handler> filters = new ArrayList<Handler>();

        public Router(String prefix, Object lock) {
            this.prefix = prefix;
            this.lock = lock;
        }

        /** An endpoint at an exact path such as "/home/info" (any method). */
        public Router on(String path, Handler handler) {
            exact.put(path, handler);
            return this;
        }

        /** An endpoint for every path starting with pathPrefix, e.g. "/page/"; Req.rest holds the remainder. */
        public Router onPrefix(String pathPrefix, Handler handler) {
            prefixes.put(pathPrefix, handler);
            return this;
        }

        /** Runs before every handler; a non-null reply answers the request instead. */
        public Router filter(Handler filter) {
            filters.add(filter);
            return this;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Reply reply;
            try {
                reply = dispatch(ex);
            } catch (ApiError e) {
                reply = Reply.error(e.code, e.desc);
            } catch (Exception e) {
                e.printStackTrace();
                JsonObject o = envelope(500, "服务器内部错误: " + e);
                reply = new Reply(500, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
            try {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
                boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
                ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
                if (!head) {
                    OutputStream out = ex.getResponseBody();
                    out.write(reply.body);
                    out.close();
                }
            } finally {
                ex.close();
            }
        }

        private Reply dispatch(HttpExchange ex) throws Exception {
            String fullPath = ex.getRequestURI().getPath();
            if (!fullPath.startsWith(prefix + "/")) return Reply.notFound(fullPath);
            String path = fullPath.substring(prefix.length());
            Handler handler = exact.get(path);
            String rest = "";
            if (handler == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                if (best == null) return Reply.notFound(path);
                handler = prefixes.get(best);
                rest = path.substring(best.length());
            }
            Req req = read(ex, path, rest);
            synchronized (lock) {
                try {
                    for (Handler f : filters) {
                        Reply r = f.handle(req);
                        if (r != null) return r;
                    }
                    Reply r = handler.handle(req);
                    return r == null ? Reply.ok() : r;
                } catch (ApiError e) {
                    return Reply.error(e.code, e.desc);
                }
            }
        }
    }

    /** Reads the query string and the body (JSON, form or multipart). */
    static Req read(HttpExchange ex, String path, String rest) throws IOException {
        Req req = new Req(ex.getRequestMethod().toUpperCase(), path, rest, ex.getRequestHeaders());
        parseForm(ex.getRequestURI().getRawQuery(), req.query);
        if (ex.getRequestURI().getRawQuery() != null) req.rawQuery = ex.getRequestURI().getRawQuery();
        req.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (req.body.length == 0) return req;
        if (type.startsWith("multipart/")) {
            parseMultipart(req, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.form);
        } else {
            String text = new String(req.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) req.json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(FAILED, "请求内容不是有效的JSON");
                }
            } else if (text.contains("=")) {
                parseForm(text, req.form);
            }
        }
        return req;
    }

    /** Parses "a=1&b=2" (URL-encoded, UTF-8) into the map. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.length() == 0) return;
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body into form fields and uploads. */
    private static void parseMultipart(Req req, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) throw new ApiError(FAILED, "上传内容格式不正确");
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(req, body, start, end);
            pos = next;
        }
    }

    private static void readPart(Req req, byte[] body, int start, int end) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, crlf2, start);
        int dataStart;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) return;
            dataStart = headEnd + 2;
        } else {
            dataStart = headEnd + 4;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null, fileName = null, type = null;
        for (String line : head.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            Upload u = new Upload();
            u.field = name;
            u.fileName = fileName;
            u.contentType = type == null ? "application/octet-stream" : type;
            u.data = data;
            req.files.put(name, u);
        } else {
            req.form.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The value of name="..." in a Content-Disposition line. */
    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Escapes text for an HTML page. */
    public static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
