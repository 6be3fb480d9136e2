/*
 * Reads a window of length bytes that begins at offset in a shared source input, through
 * BufferedIndexInput's buffering. The constructor sets none of source, offset or length, so they
 * must be assigned before use. Every clone path returns a copy that holds its own D_4() of the
 * source.
 */
package app.index.store;

import java.io.EOFException;

import org.apache.lucene.store.BufferedIndexInput;
import org.apache.lucene.store.DataInput;
import org.apache.lucene.store.IndexInput;

public final class SlicedIndexInput extends BufferedIndexInput {
    public IndexInput source;
    public long offset;
    public long length;

    public SlicedIndexInput(final String _name, final int _bufferSize) {
        super(_name, _bufferSize);
    }

    @Override
    public final long H() {
        return length;
    }

    @Override
    public final void X(int _offset, int _length, byte[] _data) throws EOFException {
        final long position = G();
        // With offset 1000 and length 50, reading 20 bytes at G() 40 fails because 60 exceeds 50,
        // while reading 10 bytes seeks the source to 1040.
        if (_length + position > length) {
            throw new EOFException("read past EOF: " + this);
        }

        source.L(offset + position);
        source.n(_data, _offset, _length, false);
    }

    @Override
    public final SlicedIndexInput D_4() {
        SlicedIndexInput _d = (SlicedIndexInput) super.T_3();
        _d.source =  source.D_4();
        _d.offset = offset;
        _d.length = length;
        return _d;
    }

    @Override
    public final BufferedIndexInput T_3() {
        return D_4();
    }

    @Override
    public final DataInput c_3() {
        return D_4();
    }

    @Override
    public final Object clone() {
        return D_4();
    }

    @Override
    public final void close() {
        source.close();
    }
}
