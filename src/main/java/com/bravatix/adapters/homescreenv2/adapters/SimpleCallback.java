/*
 * Signals that some work has finished, with no result passed.
 */
package com.bravatix.adapters.homescreenv2.adapters;

public interface SimpleCallback {
    void onCompleted();
}
