/*
 * A HashMap of request parameters; sortMapByKey returns a TreeMap copy ordered by key name.
 */
package com.ralrenor.core.api;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 请求参数表，按键名排序后拼接。
 */
public class Dictionary extends HashMap<String, String> {

    public TreeMap<String, String> sortMapByKey() {
        return new TreeMap<String, String>(this);
    }
}
