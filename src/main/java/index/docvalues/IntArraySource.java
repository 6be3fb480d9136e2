/*
 * Holds one 32-bit int per entry, read in order from an IndexInput at construction. The values are
 * given back as long or double through d and e. c converts an entry into a BytesRef through the
 * inherited g, and l narrows a long to int before the same g call. j reads a new source of count
 * entries from an input.
 */
package index.docvalues;

import org.apache.lucene.codecs.DocValuesArraySource;
import org.apache.lucene.index.DocValues;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.BytesRef;

public final class IntArraySource extends DocValuesArraySource {

    public final int[] values;

    public IntArraySource() {
        super(DocValues.Type.FIXED_INTS_32);
        // The no-argument form has zero entries, so any indexed read throws.
        values = new int[0];
    }

    /**
     * Returns the array itself, so changes made through it are seen by this source.
     */
    @Override
    public final Object b() { return values; }

    @Override
    public final BytesRef c(int index, BytesRef ref) {
        g(values[index], ref);
        return ref;
    }

    @Override
    public final double d(int index) { return values[index]; }

    @Override
    public final long e(int index) { return values[index]; }

    @Override
    public final DocValuesArraySource j(int count, IndexInput in) { return new IntArraySource(count, in); }

    public IntArraySource(int count, IndexInput in) {
        super(DocValues.Type.FIXED_INTS_32);
        values = new int[count];
        // Reads exactly count ints, one per index, in order.
        for (int j = 0; j < values.length; j++) {
            values[j] = in.readInt();
        }
    }

    /**
     * The cast keeps only the low 32 bits: 0x100000005 becomes 5.
     */
    @Override
    public final void l(long value, BytesRef ref) { g((int) value, ref); }
}
