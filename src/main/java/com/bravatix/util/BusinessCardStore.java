package com.bravatix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to the next by key (a scanned business card by its id, a
 * deep-link contact), kept in memory for the process.
 */
public final class BusinessCardStore {
    public static final Map<String, Object> cache = new HashMap<String, Object>();
    private static final BusinessCardStore INSTANCE = new BusinessCardStore();

    private BusinessCardStore() {
    }

    public static BusinessCardStore getInstance() {
        return INSTANCE;
    }

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    public static void save(String key, Object value) {
        put(key, value);
    }

    public static void clear() {
        cache.clear();
    }
}
