package com.bravatix.utils;

import io.reactivex.functions.Action;

/**
 * Completion step of the offline channel's blocking API calls; kind 4: a queued add-connection
 * call finished, kind 5: a queued upgrade call finished.
 */
public final class StartupTask implements Action {
    public final int kind;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                AppLogger.info("addConnections: completed");
                break;
            case 5:
                AppLogger.info("upgradeUser: completed");
                break;
            default:
                break;
        }
    }
}
