/*
 * Collects request values in a LinkedHashMap that getUrlParams hands out directly. Every put path
 * ends in the String put, which drops null keys and values.
 */
package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of one request, kept in the order they were put. A null key or value is not
 * kept, so it is never sent.
 */
public class Params {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public Params() {
    }

    public Params(Map<String, String> source) {
        putAll(source);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            // A repeated key replaces the value but keeps its first position.
            urlParams.put(key, value);
        }
    }

    public void put(String key, Object value) {
        if (value != null) {
            // Other values are sent as their String.valueOf text, so 12 becomes "12".
            put(key, String.valueOf(value));
        }
    }

    public void putAll(Map<String, String> source) {
        if (source == null) {
            return;
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
