/*
 * Single-method callback delivering an array of strings; usable as a lambda.
 */
package com.bravatix.utils;

@FunctionalInterface
public interface StringArrayCallback {
    void onResult(String[] strings);
}
