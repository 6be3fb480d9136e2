/*
 * Pool item bundling a MessageDigest supplied by its creator with its own ScratchBuffer, which
 * getBuffer exposes.
 */
package app.cache;

import app.cache.buffer.ScratchBuffer;
import app.cache.pool.PoolItem;

import java.security.MessageDigest;

public final class DigestAccumulator implements PoolItem {
    public final MessageDigest digest;
    public final ScratchBuffer buffer = new ScratchBuffer();

    public DigestAccumulator(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final ScratchBuffer getBuffer() {
        return this.buffer;
    }

}
