package com.bravatix.util;

import android.content.Context;

/**
 * The name the contact details, business card and update screens use for the app's helpers: the
 * same helpers as {@link com.bravatix.utils.AppUtils}.
 */
public final class AppUtils extends com.bravatix.utils.AppUtils {
    public AppUtils(Context context) {
        super(context);
    }
}
