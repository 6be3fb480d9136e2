/*
 * Reads bytes from an in-memory array as an IndexInput. position indexes the buffer, while
 * sliceStart shifts it so that file pointers given out and taken back are absolute. Reads move
 * position forward, and close drops the buffer, after which reads fail.
 */
package index.docvalues;

import org.apache.lucene.store.IndexInput;

public final class ByteArrayIndexInput extends IndexInput {

    public byte[] buffer;
    public int position;
    public long sliceStart;

    public ByteArrayIndexInput(String resourceDescription) { super(resourceDescription); }

    @Override
    public final void close() { buffer = null; }

    /**
     * With sliceStart 100 and position 5 this returns 105.
     */
    @Override
    public final long G() { return sliceStart + position; }

    /**
     * This is the buffer's length alone; sliceStart is not added.
     */
    @Override
    public final long H() { return buffer.length; }

    /**
     * The reverse of G: with sliceStart 100, pointer 105 sets position to 5; the int cast assumes
     * the offset fits in an int.
     */
    @Override
    public final void L(long pointer) { position = (int) (pointer - sliceStart); }

    @Override
    public final void e(int offset, int length, byte[] bytes) {
        // Throws if fewer than length bytes remain after position or if the target range does not
        // fit; position moves only after a successful copy.
        System.arraycopy(buffer, position, bytes, offset, length);
        position += length;
    }

    @Override
    public final byte readByte() { return buffer[position++]; }

}
