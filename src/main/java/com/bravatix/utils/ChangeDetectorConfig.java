package com.bravatix.utils;

/**
 * One request to look for changed device contacts (and sync them): what asked for it and whether
 * it runs even when a run happened lately. Built by {@link ChangeDetectorRequestBuilder}.
 */
public final class ChangeDetectorConfig {
    public final String reason;
    public final boolean force;
    /** Run only when no run happened within the detector's interval (the push's hint). */
    public final boolean executeOnce;

    private ChangeDetectorConfig(String reason, boolean force, boolean executeOnce) {
        this.reason = reason;
        this.force = force;
        this.executeOnce = executeOnce;
    }

    public static final class ChangeDetectorRequestBuilder {
        public String reason;
        public boolean force;
        public boolean executeOnce;

        public ChangeDetectorRequestBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        /** Same as setReason: the source that asks for the run. */
        public ChangeDetectorRequestBuilder source(String source) {
            return setReason(source);
        }

        public ChangeDetectorConfig build() {
            return new ChangeDetectorConfig(reason, force, executeOnce);
        }
    }
}
