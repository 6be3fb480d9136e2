/*
 * An int array wrapped with value equality, a list-style hash and a bracketed string form. The
 * constructor stores the caller's array without copying it, so later writes to that array show
 * through. The static factory builds an instance with two elements.
 */
package primitive.ints;

import java.io.Serializable;

import checks.IntRangeUtils;

public final class ImmutableIntArray implements Serializable {
    static {
        new ImmutableIntArray(new int[0]);
    }

    public final int[] array;
    public final int length;

    /**
     * The index is checked against length before the read.
     */
    public final int get(int i) {
        IntRangeUtils.checkElementIndex(i, this.length);
        return this.array[i];
    }

    @Override
    public final String toString() {
        int length = this.length;
        if (length == 0) {
            return "[]";
        }
        // The capacity assumes about five characters per element, and the builder grows if more
        // are needed.
        StringBuilder sb = new StringBuilder(length * 5);
        sb.append('[');
        sb.append(this.array[0]);
        for (int i = 1; i < length; i++) {
            sb.append(", ");
            sb.append(this.array[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    public static ImmutableIntArray of(int first, int second) {
        return new ImmutableIntArray(new int[]{first, second});
    }

    @Override
    public final int hashCode() {
        int i = 1;
        for (int index = 0; index < this.length; index++) {
            // Example: for [1, 2] the hash goes 1, then 1*31+1 = 32, then 32*31+2 = 994.
            i = (i * 31) + this.array[index];
        }
        return i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray immutableIntArray = (ImmutableIntArray) obj;
        // Only another ImmutableIntArray with the same length and the same elements in the same
        // order is equal, so a List holding those values is not.
        if (immutableIntArray.length != this.length) {
            return false;
        }
        for (int i = 0; i < this.length; i++) {
            if (get(i) != immutableIntArray.get(i)) {
                return false;
            }
        }
        return true;
    }

    public ImmutableIntArray(int[] values) {
        int length = values.length;
        this.array = values;
        this.length = length;
    }
}
