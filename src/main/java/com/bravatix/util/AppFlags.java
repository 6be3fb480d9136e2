package com.bravatix.util;

/** Fixed names of the app's older storage. */
public final class AppFlags {
    /** The separate cache database that older versions kept in the external cache folder. */
    public static final String CACHE_DB_NAME = "data_cache.db";

    private AppFlags() {
    }
}
