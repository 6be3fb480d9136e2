package app.common;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

// Fixed-capacity buffer of strings; once full, the oldest entry is overwritten
public final class RingBuffer {
    public int capacity;
    public Object[] elements;
    public int head;
    public int modCount = 0;
    public int size;

    public void add(String str) {
        try {
            int i = this.size;
            int i2 = this.capacity;
            Object[] objArr = this.elements;
            // elements must hold at least capacity slots. With capacity 0 the modulo throws, and
            // the catch only prints it, so nothing is stored.
            if (i == i2) {
                // When full, head % size is the oldest slot and is overwritten in place. Example
                // with capacity 3 after adding a, b, c, d: elements [d,b,c], head 1.
                int i3 = this.head % i;
                objArr[i3] = str;
                this.head = i3 + 1;
            } else {
                objArr[i] = str;
                this.size = i + 1;
                this.head = i + 1;
            }
            this.modCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RingBuffer)) {
            return false;
        }
        RingBuffer ringBuffer = (RingBuffer) obj;
        int i = this.size;
        if (ringBuffer.size != i) {
            return false;
        }
        int i2 = ringBuffer.modCount;
        int i3 = ringBuffer.size;
        // Compares slots 0..size-1 in storage order. head is not compared, so the same entries
        // rotated differently are unequal.
        for (int i4 = 0; i4 < i; i4++) {
            Object obj2 = this.elements[i4];
            // Throws if the other buffer is modified while the comparison runs.
            if (ringBuffer.modCount != i2) {
                throw new ConcurrentModificationException();
            }
            if (i3 == 0) {
                throw new NoSuchElementException();
            }
            Object obj3 = ringBuffer.elements[ringBuffer.size - i3];
            i3--;
            if (obj2 == null) {
                if (obj3 != null) {
                    return false;
                }
            } else if (!obj2.equals(obj3)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        Object[] objArr = new Object[this.size];
        // Reads oldest first, starting at head: for [d,b,c] with head 1 the output is b, c, d.
        // While not full, head equals size, so reading starts at slot 0.
        int i = this.head;
        int i2 = this.size + i;
        int i3 = 0;
        while (i < i2) {
            objArr[i3] = this.elements[i % this.size];
            i++;
            i3++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        // An empty buffer prints only the brackets with a blank line between them.
        if (this.size > 0) {
            sb.append(objArr[0]);
        }
        for (int i4 = 1; i4 < this.size; i4++) {
            sb.append("\n");
            sb.append(objArr[i4]);
        }
        sb.append("\n]");
        return sb.toString();
    }
}
