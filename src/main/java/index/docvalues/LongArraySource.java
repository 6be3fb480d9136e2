/*
 * Holds one 64-bit long per entry, read in order from an IndexInput at construction. e returns an
 * entry directly, and c converts one into a BytesRef through the inherited i. j reads a new source
 * of count entries. Unlike the int and short sources, it has no d override of its own.
 */
package index.docvalues;

import org.apache.lucene.codecs.DocValuesArraySource;
import org.apache.lucene.index.DocValues;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.BytesRef;

public final class LongArraySource extends DocValuesArraySource {

    public final long[] values;

    public LongArraySource() {
        super(DocValues.Type.FIXED_INTS_64);
        values = new long[0];
    }

    /**
     * Returns the array itself, not a copy.
     */
    @Override
    public final Object b() { return values; }

    @Override
    public final BytesRef c(int index, BytesRef ref) {
        i(values[index], ref);
        return ref;
    }

    @Override
    public final long e(int index) { return values[index]; }

    @Override
    public final DocValuesArraySource j(int count, IndexInput in) { return new LongArraySource(count, in); }

    public LongArraySource(int count, IndexInput in) {
        super(DocValues.Type.FIXED_INTS_64);
        values = new long[count];
        // Fills each of the count slots in order through the input's p method.
        for (int j = 0; j < values.length; j++) {
            values[j] = in.p();
        }
    }

}
