/*
 * Turns JSON text into beans or lists of beans, and beans into JSON text, with fastjson; null or
 * unparsable input gives null instead of an exception.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** JSON to and from beans through fastjson; text that does not parse gives null. */
public class FastJsonTools {

    public static <T> T createJsonBean(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> createJsonToListBean(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
