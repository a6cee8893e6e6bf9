/*
 * Stand-in for the shop's API server (the real one cannot be had): the common endpoints the
 * personal centre's forms use — supplier and merchant types, goods classes, the area tree, and
 * file uploads (pictures of applications, avatars, refunds and transfers).
 */
package shopstub;

import com.google.gson.JsonArray;

import java.util.Locale;
import java.util.Map;

final class FormDataApi {

    private FormDataApi() {
    }

    static void register(Http.Router r) {
        // CompanyPopupWindow (type 0): info is a list of OneTypeEntity (typeId, typeName).
        r.on("/common/supplierType", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return Http.Reply.info(types(StubServer.state().supplierTypes));
            }
        });
        // CompanyPopupWindow (type 1): the merchant types, same shape.
        r.on("/common/merchantType", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return Http.Reply.info(types(StubServer.state().merchantTypes));
            }
        });
        // ShopTypeActivity: GET classParentId ("0" = every class); info is a flat list of
        // TypeEntity (gcId, gcName, gcParentId as text, "0" for first classes, gcSort).
        r.on("/common/goodClass", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                int parent = req.intParam("classParentId", 0);
                JsonArray list = new JsonArray();
                for (Data.GoodsClass first : StubServer.state().classes) {
                    if (parent == 0) list.add(goodsClass(first, 0));
                    for (Data.GoodsClass second : first.children) {
                        if (parent == 0 || parent == first.id) list.add(goodsClass(second, first.id));
                    }
                }
                return Http.Reply.info(list);
            }
        });
        // Area pickers: GET areaParentId, areaDeep (0 = any); info is a flat list, each province
        // followed by its cities and each city by its areas (areaId, areaName, areaParentId,
        // areaDeep 1-3, areaSort, areaRegion).
        r.on("/common/area", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                int parent = req.intParam("areaParentId", 0);
                int deep = req.intParam("areaDeep", 0);
                JsonArray list = new JsonArray();
                int sort = 0;
                for (Data.Province p : StubServer.state().provinces) {
                    addArea(list, parent, deep, p.id, p.name, 0, 1, ++sort);
                    for (Data.City c : p.cities) {
                        addArea(list, parent, deep, c.id, c.name, p.id, 2, ++sort);
                        for (Data.Area a : c.areas) addArea(list, parent, deep, a.id, a.name, c.id, 3, ++sort);
                    }
                }
                return Http.Reply.info(list);
            }
        });
        // Multipart importFile + businessType (1 supplier papers, 2 certification and avatar,
        // 3 after-sale and transfer pictures); some callers send the key "businessType ".
        // info.fileUrl is where the server serves the stored file.
        r.on("/common/uploadFile", new Http.Handler() {
            @Override
            public Http.Reply handle(Http.Req req) {
                return upload(StubServer.state(), req);
            }
        });
    }

    private static JsonArray types(java.util.List<Data.Named> named) {
        JsonArray list = new JsonArray();
        for (Data.Named n : named) list.add(Http.obj("typeId", n.id, "typeName", n.name));
        return list;
    }

    private static com.google.gson.JsonObject goodsClass(Data.GoodsClass c, int parentId) {
        return Http.obj("gcId", c.id, "gcName", c.name, "gcParentId", String.valueOf(parentId),
                "gcSort", String.valueOf(c.sort));
    }

    private static void addArea(JsonArray list, int parent, int deep, int id, String name, int parentId, int depth, int sort) {
        if (parent != 0 && parent != parentId) return;
        if (deep != 0 && deep != depth) return;
        list.add(Http.obj("areaId", id, "areaName", name, "areaParentId", parentId, "areaDeep", depth,
                "areaSort", sort, "areaRegion", ""));
    }

    private static Http.Reply upload(State s, Http.Req req) {
        Http.Upload file = req.file("importFile");
        if (file == null || file.data.length == 0) throw new Http.ApiError(Http.FAILED, "请选择要上传的文件");
        String type = req.param("businessType");
        if (type == null) {
            for (Map.Entry<String, String> e : req.form.entrySet()) {
                if (e.getKey().trim().equals("businessType")) type = e.getValue();
            }
        }
        type = type == null ? "" : type.trim();
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            throw new Http.ApiError(Http.FAILED, "上传类型不正确");
        }
        if (file.data.length > s.uploadLimit) {
            throw new Http.ApiError(Http.FAILED, "文件过大，最大" + (s.uploadLimit / 1024) + "KB");
        }
        String ext = extension(file);
        String name = "upload/" + type + "/" + s.nextId("upload", 1) + ext;
        String url = s.putFile(name, contentType(ext, file.contentType), file.data);
        return Http.Reply.info(Http.obj("fileUrl", url, "fileName", name, "fileSize", file.data.length));
    }

    /** ".jpg", ".png", ".mp4", ... by the file's first bytes, else by its name. */
    private static String extension(Http.Upload file) {
        byte[] d = file.data;
        if (d.length > 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return ".jpg";
        if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return ".png";
        if (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return ".mp4";
        String n = file.fileName == null ? "" : file.fileName;
        int dot = n.lastIndexOf('.');
        return dot >= 0 && n.length() - dot <= 5 ? n.substring(dot).toLowerCase(Locale.ROOT) : ".bin";
    }

    private static String contentType(String ext, String sent) {
        if (ext.equals(".jpg") || ext.equals(".jpeg")) return "image/jpeg";
        if (ext.equals(".png")) return "image/png";
        if (ext.equals(".mp4")) return "video/mp4";
        return sent == null ? "application/octet-stream" : sent;
    }
}
