package com.bravatix.k;

import java.util.concurrent.CountDownLatch;

/**
 * The gate the version-migration screen waits at: closed while the app's data migration after an
 * update runs, opened once (open()) when it has finished.
 */
public final class MigrationGate {
    public static final MigrationGate instance = new MigrationGate();

    public final CountDownLatch latch = new CountDownLatch(1);

    private MigrationGate() {
    }

    public void open() {
        latch.countDown();
    }
}
