/*
 * Holds one shared static MultiCallback, created with the argument 10.
 */
package com.bravatix.utils;

import app.callbacks3.MultiCallback;

public abstract class ObjectPool {
    public static final MultiCallback POOL = new MultiCallback(10);
}
