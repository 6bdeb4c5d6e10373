package com.lorderex.bansui.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * json 转对象
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * @return the object, or null when the json can't be read as cls
     */
    public static <T> T getInstanceByJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
