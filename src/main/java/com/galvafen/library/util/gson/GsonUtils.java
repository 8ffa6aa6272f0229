/*
 * Converts JSON to objects and back through one shared Gson instance, which keeps Gson's default
 * of leaving out null fields.
 */
package com.galvafen.library.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 类描述：共享的 Gson 实例，JSON 与对象互转
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * @param serializeNulls 为 true 时值为 null 的字段也写出
     */
    public static String toJson(Object obj, boolean serializeNulls) {
        if (serializeNulls) {
            // A separate Gson is built for each call here, so the shared instance's null handling
            // stays unchanged.
            return new GsonBuilder().serializeNulls().create().toJson(obj);
        }
        return GSON.toJson(obj);
    }
}
