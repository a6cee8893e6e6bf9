/*
 * Stand-in for the shop's API server (the real one cannot be had): the common endpoints the app
 * calls as it starts — latest version, system settings, server time.
 */
package shopstub;

import com.google.gson.JsonArray;

final class CommonApi {

    private CommonApi() {
    }

    static void register(Http.Router r) {
        // LoadingActivity.checkVersion: GET softType, deviceType, version; reads info.version,
        // info.forceUpdate, info.downloadPath.
        r.on("/common/latestVersion", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return latestVersion(StubServer.state(), req);
            }
        });
        // LoadingActivity / MainActivity.GetSystemsSetting: POST {"code":""}; reads listInfo as AppInfo (code, value).
        r.on("/catagory/queSystemsSetting", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                String code = req.param("code", "").trim();
                JsonArray list = new JsonArray();
                for (Data.Setting s : StubServer.state().settings) {
                    if (code.length() == 0 || code.equals(s.code)) {
                        list.add(Http.obj("code", s.code, "name", s.name, "value", s.value));
                    }
                }
                return Http.Reply.list(list);
            }
        });
        // LoginActivity.GetTime: the body is a bare number, the server's UTC time in seconds.
        r.on("/common/sysTime", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return Http.Reply.text(String.valueOf(StubServer.state().now()));
            }
        });
    }

    /**
     * The newest release for the soft/device type. forceUpdate is true when any release newer
     * than the caller's version is a forced one.
     */
    private static Http.Reply latestVersion(State s, Http.Req req) {
        int softType = req.intParam("softType", 1);
        int deviceType = req.intParam("deviceType", 1);
        String current = req.param("version", "");
        Data.AppVersion latest = null;
        boolean force = false;
        for (Data.AppVersion v : s.versions) {
            if (v.softType != softType || v.deviceType != deviceType) continue;
            if (latest == null || compare(v.version, latest.version) > 0) latest = v;
            if (v.forceUpdate && current.length() > 0 && compare(v.version, current) > 0) force = true;
        }
        if (latest == null) throw new Http.ApiError(Http.FAILED, "暂无版本信息");
        return Http.Reply.info(Http.obj(
                "version", latest.version,
                "versionCode", latest.versionCode,
                "forceUpdate", force,
                "downloadPath", latest.file == null ? "" : s.fileUrl(latest.file),
                "desc", latest.desc == null ? "" : latest.desc,
                "softType", latest.softType,
                "deviceType", latest.deviceType));
    }

    /** Compares dotted version names number by number ("2.1.10" > "2.1.5"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        StringBuilder digits = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') digits.append(c);
            else break;
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }
}
