/*
 * Two thin wrappers around fastjson parsing that return null for null text instead of parsing. The
 * result type is chosen by the caller and cast unchecked, so a mismatch shows up only where the
 * result is used.
 */
package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonTools {

    /**
     * Parses the JSON text into the class; null text gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createJsonBean(String jsonString, Class<?> cls) {
        if (jsonString == null) {
            return null;
        }
        return (T) JSON.parseObject(jsonString, cls);
    }

    /**
     * Parses a JSON array text into a list of the class; null text gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> createJsonToListBean(String jsonString, Class<?> cls) {
        if (jsonString == null) {
            return null;
        }
        return (List<T>) JSON.parseArray(jsonString, cls);
    }
}
