/*
 * Stand-in for the Facebook SDK's file-cache limits (its FileLruCache limits): the byte and file
 * counts a DiskCache keeps, the defaults or, with small, a quarter of them.
 */
package cache;

public final class CacheLimits {
    public final int byteCount;
    public final int fileCount;

    public CacheLimits(boolean small) {
        byteCount = small ? 256 * 1024 : 1024 * 1024;
        fileCount = small ? 256 : 1024;
    }
}
