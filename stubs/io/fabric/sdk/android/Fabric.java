/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash reporting kit's host that can't be had:
 * it is never set up, so reporting stays off.
 */
package io.fabric.sdk.android;

public final class Fabric {
    private Fabric() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
