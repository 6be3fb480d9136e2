/*
 * A single no-argument callback for passing an action to run later.
 */
package com.bravatix.adapters.homescreenv2.adapters;

public interface ActionCallback {

    void execute();
}
