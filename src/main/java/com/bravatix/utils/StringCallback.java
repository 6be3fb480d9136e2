/*
 * Callback that receives one string value through accept2.
 */
package com.bravatix.utils;

public interface StringCallback {
    void accept2(String string);
}
