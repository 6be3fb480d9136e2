/*
 * Holds one 16-bit short per entry, read from an IndexInput at construction, and returns them
 * widened to long or double. c and l write an entry into a BytesRef as two bytes, high byte first,
 * reusing the ref's array when it is large enough. j reads a new source of count entries.
 */
package index.docvalues;

import org.apache.lucene.codecs.DocValuesArraySource;
import org.apache.lucene.index.DocValues;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.BytesRef;

public final class ShortArraySource extends DocValuesArraySource {

    public final short[] values;

    public ShortArraySource() {
        super(DocValues.Type.FIXED_INTS_16);
        values = new short[0];
    }

    @Override
    public final Object b() { return values; }

    @Override
    public final BytesRef c(int index, BytesRef ref) {
        l(values[index], ref);
        return ref;
    }

    @Override
    public final double d(int index) { return values[index]; }

    @Override
    public final long e(int index) { return values[index]; }

    @Override
    public final DocValuesArraySource j(int count, IndexInput in) { return new ShortArraySource(count, in); }

    public ShortArraySource(int count, IndexInput in) {
        super(DocValues.Type.FIXED_INTS_16);
        values = new short[count];
        for (int j = 0; j < values.length; j++) {
            values[j] = in.readShort();
        }
    }

    @Override
    public final void l(long value, BytesRef ref) {
        // Only the low 16 bits survive: 70000 is 0x11170, which becomes 0x1170 and is written as
        // 0x11 then 0x70.
        short shortValue = (short) (value & 0xFFFF);
        // Writes the value as two big-endian bytes
        if (ref.a.length < 2) {
            // An existing array of two or more bytes is reused, so bytes past index 1 keep their
            // old contents.
            ref.a = new byte[2];
        }
        // After this ref.b is 0 and ref.c is 2, with the two bytes at the front of ref.a.
        ref.b = 0;
        byte[] bytes = ref.a;
        bytes[0] = (byte) (shortValue >> 8);
        bytes[1] = (byte) shortValue;
        ref.c = 2;
    }

}
