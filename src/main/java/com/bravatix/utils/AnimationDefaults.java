/*
 * Abstract holder of a zero-valued flag constant, extending AnimationUtils' static helpers.
 */
package com.bravatix.utils;

import android.view.animation.AnimationUtils;

public abstract class AnimationDefaults extends AnimationUtils {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }
}
