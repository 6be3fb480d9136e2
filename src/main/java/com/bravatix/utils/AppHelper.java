package com.bravatix.utils;

/**
 * The name the sync, call log and model classes use for the app's helpers: the same static
 * helpers as {@link AppUtils}.
 */
public final class AppHelper extends AppUtils {
    private AppHelper() {
        super(null);
    }
}
