/*
 * Static helpers around one shared Gson, created in the static block, that turn objects into JSON
 * and JSON back into beans, lists and maps. jsonToList instead parses the array itself and
 * converts each element with its own new Gson.
 */
package com.tellevel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * 转成list
     * 按cls指定的类型解析每个元素
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T>List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // getParameterized keeps cls at runtime, so each element is built as a cls object
            // rather than a generic map.
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());

        }

        return list;
    }

    /**
     * 解析JSON数组生成对象List
     * @param json
     * @param entityClass
     * @return
     */
    public static <T> List<T> jsonToList(String json, Class<T> entityClass) {
        Gson gson = new Gson();
        // 解析json数组为对象
        List<T> entityList = new ArrayList<>();
        // Throws if the text is not a JSON array; an empty array yields an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(JsonElement elem : array){
            entityList.add(gson.fromJson(elem, entityClass));
        }
        return entityList;
    }

    /**
     * 转成list中有map的
     *
     * @param gsonString
     * @return
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased inside the anonymous TypeToken, so Gson sees Object values and builds
            // its default types, for example Double for JSON numbers, whatever T the caller names.
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 转成map的
     *
     * @param gsonString
     * @return
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // The same erasure applies here, so map values are Gson's default types rather than T.
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }


}
