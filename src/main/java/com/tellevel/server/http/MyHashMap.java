package com.tellevel.server.http;

import java.util.LinkedHashMap;

/**
 * 请求参数表。Keeps the parameters in the order they were put, so the query string and the
 * cache key MyVolley builds from them follow that order.
 */
public class MyHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
