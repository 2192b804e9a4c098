package com.ixvonia.simbox.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON to and from objects, lists and maps (Gson). Bad or empty input gives null. */
public final class JSonUtil {
    private static final Gson GSON = new Gson();

    private JSonUtil() {
    }

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T jsonToObj(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) return null;
        try {
            List<T> list = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> Map<String, T> jsonToMaps(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, T>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
