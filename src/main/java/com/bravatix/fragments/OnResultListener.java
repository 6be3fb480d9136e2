/*
 * Callback contract that reports one boolean success flag.
 */
package com.bravatix.fragments;

public interface OnResultListener {
    void onResult(boolean success);
}
