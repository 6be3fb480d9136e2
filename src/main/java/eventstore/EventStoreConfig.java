/*
 * Holds the limits for the event store: batch size, a timeout in milliseconds, a per-row blob
 * limit, a total storage limit and a maximum event age. It is an immutable value with
 * field-by-field equals and a hashCode that uses the same five fields, so equal configs hash
 * equally. DEFAULT gives the standard values.
 */
package eventstore;

import text.StringBuilderUtils;

public final class EventStoreConfig {

    /**
     * Values in constructor order: batch 200, timeout 10000 ms, blob limit 81920 bytes, storage
     * 10485760 bytes, and age 604800000 ms, which is 7 days.
     */
    public static final EventStoreConfig DEFAULT =
            new EventStoreConfig(200, 10000, 80 * 1024, 10 * 1024 * 1024, 7 * 24 * 60 * 60 * 1000L);

    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    /**
     * The constructor's parameter order differs from the field order, so callers must follow this
     * list, not the field declarations.
     */
    public EventStoreConfig(int loadBatchSize,
                            int criticalSectionEnterTimeoutMs,
                            int maxBlobByteSizePerRow,
                            long maxStorageSizeInBytes,
                            long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof EventStoreConfig) {
            EventStoreConfig config = (EventStoreConfig) obj;
            return maxStorageSizeInBytes == config.maxStorageSizeInBytes &&
                    loadBatchSize == config.loadBatchSize &&
                criticalSectionEnterTimeoutMs == config.criticalSectionEnterTimeoutMs &&
                    eventCleanUpAge == config.eventCleanUpAge &&
                    maxBlobByteSizePerRow == config.maxBlobByteSizePerRow;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits; the results are
        // chained by XOR and multiplied by 1000003 after each step.
        int hash = ((((int) (maxStorageSizeInBytes ^ (maxStorageSizeInBytes >>> 32)) ^ 0xf4243) * 1000003 ^ loadBatchSize) *
                1000003 ^ criticalSectionEnterTimeoutMs) * 1000003;
        return (hash ^ (int) (eventCleanUpAge >>> 32 ^ eventCleanUpAge)) * 1000003 ^
                maxBlobByteSizePerRow;
    }

    @Override
    public String toString() {
        // The last field and the closing brace are handed to StringBuilderUtils.appendAndBuild
        // rather than appended here.
        return StringBuilderUtils.appendAndBuild(new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=")
                .append(maxStorageSizeInBytes)
                .append(", loadBatchSize=").append(loadBatchSize)
                .append(", criticalSectionEnterTimeoutMs=").append(criticalSectionEnterTimeoutMs)
                .append(", eventCleanUpAge=").append(eventCleanUpAge)
                .append(", maxBlobByteSizePerRow="), "}", maxBlobByteSizePerRow);
    }

}
