/*
 * Runnable that calls one of three summary methods on the CallerIdOptionCallback held in the
 * target's second field. Mode 0 calls updateSummaryIfChanged, mode 1 calls resetSummary, and any
 * other value calls setDisabledSummary.
 */
package com.bravatix.utils;

import com.bravatix.fragments.CallerIdOptionCallback;

import app.dispatch2.DispatchRunnable;

public final class ModeRunnable implements Runnable {

    public final DispatchRunnable target;
    public final int mode;

    public ModeRunnable(DispatchRunnable target, String mode, int modeValue) {
        this.mode = modeValue;
        this.target = target;
    }

    /**
     * The single-argument constructor selects mode 0.
     */
    public ModeRunnable(DispatchRunnable target) {
        mode = 0;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((CallerIdOptionCallback) target.second).updateSummaryIfChanged();
                return;
            }
            case 1: {
                ((CallerIdOptionCallback) target.second).resetSummary();
                return;
            }
            default: {
                ((CallerIdOptionCallback) target.second).setDisabledSummary();
                return;
            }
        }
    }
}
