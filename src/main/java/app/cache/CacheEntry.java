/*
 * Immutable value pairing a file provider with a size.
 */
package app.cache;

public final class CacheEntry {
    public final long size;
    public final FileProvider2 fileProvider;

    public CacheEntry(FileProvider2 fileProvider, long size) {
        this.size = size;
        this.fileProvider = fileProvider;
    }
}
