/*
 * Callback with one argument-free method for signalling completion.
 */
package com.bravatix.fragments;

public interface CompletionListener {
    void onComplete2();
}
