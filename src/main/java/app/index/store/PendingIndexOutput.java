/*
 * Wraps a delegate IndexOutput so that a file's bytes start at the delegate's current H(), which
 * is recorded as the entry's offset, and counts every byte written. On close the entry gets its
 * length; when keep is set, the delegate is closed and the entry is queued on the owning
 * CachingDirectory. Whichever close wins the owner's flushing flag then copies each queued entry
 * into the delegate directory and registers it by name.
 */
package app.index.store;

import java.io.IOException;

import org.apache.lucene.store.IndexOutput;

public final class PendingIndexOutput extends IndexOutput {
    public boolean closed;
    public final boolean keep;
    public final FileEntry entry;
    public final long startPointer;
    public final IndexOutput output;
    public long written;
    public final CachingDirectory owner;

    public PendingIndexOutput(CachingDirectory _owner, IndexOutput _output, FileEntry _entry, boolean _keep) {
        owner = _owner;
        output = _output;
        entry = _entry;
        startPointer = _output.H();
        _entry.offset = startPointer;
        keep = _keep;
    }

    @Override
    public final long H() {
        // Translates by startPointer: with a start of 100 and a delegate H() of 130 this returns
        // 30, and L(30) sends 130 to the delegate.
        return output.H() - startPointer;
    }

    @Override
    public final void L(long _value) throws IOException {
        output.L(startPointer + _value);
    }

    @Override
    public final void e(byte _value) {
        ++written;
        output.e(_value);
    }

    @Override
    public final void n(int _offset, int _length, byte[] _data) {
        written += _length;
        output.n(_offset, _length, _data);
    }

    @Override
    public final void close() throws IOException {
        if (!closed) {
            closed = true;
            entry.length = written;
            if (keep) {
                output.close();
                owner.pendingEntries.add(entry);
            }

            // Only one output at a time drains the pending queue into the delegate directory.
            if (owner.flushing.compareAndSet(false, true)) {
                try {
                    while (!owner.pendingEntries.isEmpty()) {
                        final FileEntry pending = (FileEntry) owner.pendingEntries.poll();
                        CachingDirectory.copyEntry(owner.getDelegate(), pending);
                        owner.entries.put(pending.name, pending);
                    }
                } finally {
                    // Resetting the flag in finally keeps it free if copyEntry throws, so later
                    // closes can still drain the queue.
                    owner.flushing.compareAndSet(true, false);
                }
            }

        }
    }
}
