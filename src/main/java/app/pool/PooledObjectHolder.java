/*
 * Each instance carries a count, a key and an ImageQuality link, while the static POOL is one
 * RingBuffer shared by all instances.
 */
package app.pool;

import app.common.RingBuffer;

public final class PooledObjectHolder {
    public static final RingBuffer POOL;

    public int count;
    public String key;
    public ImageQuality next;

    // Shared buffer with room for 250 entries, starting empty.
    static {
        RingBuffer ringBuffer;
        POOL = ringBuffer = new RingBuffer();
        ringBuffer.elements = new Object[250];
        ringBuffer.capacity = 250;
        ringBuffer.size = 0;
        ringBuffer.head = 0;
    }
}
