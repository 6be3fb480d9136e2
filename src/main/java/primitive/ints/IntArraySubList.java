/*
 * A fixed-size List of Integer that views the slice [start, end) of a shared int array. Reads box
 * the elements, and set writes straight through to the array. subList returns a new view over the
 * same array, so every view and the array's owner see each other's writes. The hash follows the
 * java.util.List formula for Integer elements. equals compares two views directly and falls back
 * to AbstractList for any other list.
 */
package primitive.ints;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import checks.IntRangeUtils;

public final class IntArraySubList extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int end;
    public final int start;

    @Override
    public final Object get(int i) {
        // The index is relative to start, so with start 2, get(1) reads array[3].
        IntRangeUtils.checkElementIndex(i, size());
        return Integer.valueOf(this.array[this.start + i]);
    }

    @Override
    public final int hashCode() {
        int i = 1;
        for (int index = this.start; index < this.end; index++) {
            i = (i * 31) + this.array[index];
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Integer) {
            int intValue = ((Integer) obj).intValue();
            // The scan runs from start forward, and a match is returned as an offset from start,
            // so with start 2 a match at array[4] gives 2. A non-Integer argument gives -1.
            int i = this.start;
            int index = i;
            int found = -1;
            while (true) {
                if (index >= this.end) {
                    break;
                } else if (this.array[index] == intValue) {
                    found = index;
                    break;
                } else {
                    index++;
                }
            }
            if (found >= 0) {
                return found - i;
            }
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        // Returns false unconditionally. subList returns Collections.emptyList for an empty range
        // instead of a view.
        return false;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int intValue = ((Integer) obj).intValue();
            int found = -1;
            // Scans backward from end - 1 down to start and returns the match as an offset from
            // start.
            for (int index = this.end - 1; true; index--) {
                if (index < this.start) {
                    break;
                } else if (this.array[index] == intValue) {
                    found = index;
                    break;
                }
            }
            if (found >= 0) {
                return found - this.start;
            }
        }
        return -1;
    }

    @Override
    public final Object set(int i, Object obj) {
        // A non-Integer argument fails this cast, and a null one fails at intValue; both happen
        // before anything is written.
        Integer num = (Integer) obj;
        // The index is checked before the write, and the old value is returned.
        IntRangeUtils.checkElementIndex(i, size());
        int[] values = this.array;
        int index = this.start + i;
        int previous = values[index];
        int intValue = num.intValue();
        num.getClass();
        values[index] = intValue;
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.end - this.start;
    }

    @Override
    public final List subList(int i, int i2) {
        // Requires 0 <= i <= i2 <= size. For example, with start 3, subList(1, 4) gives a view
        // over [4, 7) of the same array.
        IntRangeUtils.checkPositionIndexes(i, i2, size());
        if (i == i2) {
            return Collections.emptyList();
        }
        int i3 = this.start;
        return new IntArraySubList(i3 + i, i3 + i2, this.array);
    }

    /**
     * No bounds are checked here, so callers must pass 0 <= start <= end <= values.length.
     */
    public IntArraySubList(int i, int i2, int[] values) {
        this.array = values;
        this.start = i;
        this.end = i2;
    }

    @Override
    public final boolean contains(Object obj) {
        return !(obj instanceof Integer) ? false : indexOf(obj) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Other lists are compared element by element by AbstractList.
        if (!(obj instanceof IntArraySubList)) {
            return super.equals(obj);
        }
        IntArraySubList intArraySubList = (IntArraySubList) obj;
        int size = size();
        if (intArraySubList.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (this.array[this.start + i] != intArraySubList.array[intArraySubList.start + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int[] values = this.array;
        int i = this.start;
        // The first element is read before end is checked, so the view must not be empty. For
        // example, elements 5 and 6 print as "[5, 6]".
        sb.append(values[i]);
        while (true) {
            i++;
            if (i >= this.end) {
                sb.append(']');
                return sb.toString();
            }
            sb.append(", ");
            sb.append(this.array[i]);
        }
    }
}
