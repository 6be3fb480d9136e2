/*
 * The buffer is stored as a flat array plus a head index. add fills slots in order until size
 * reaches capacity, then writes at head and advances it. toString reads the slots starting from
 * head, so entries print oldest first.
 */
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

    /**
     * Example with capacity 3: adding a, b, c gives size 3 and head 3. Adding d writes slot 3 % 3
     * = 0, giving [d, b, c] with head 1. With capacity 0 the modulo throws; the exception is
     * caught and printed, and the entry is not stored.
     */
    public void add(String entry) {
        try {
            int count = this.size;
            int capacity = this.capacity;
            Object[] slots = this.elements;
            if (count == capacity) {
                int slot = this.head % count;
                slots[slot] = entry;
                this.head = slot + 1;
            } else {
                slots[count] = entry;
                this.size = count + 1;
                this.head = count + 1;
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
        int count = this.size;
        if (ringBuffer.size != count) {
            return false;
        }
        int expectedModCount = ringBuffer.modCount;
        int remaining = ringBuffer.size;
        // Compares raw slots 0 to size-1, not the order toString prints; head and capacity are not
        // compared. The other buffer's modCount is checked on each step, and a change during the
        // loop throws ConcurrentModificationException.
        for (int index = 0; index < count; index++) {
            Object mine = this.elements[index];
            if (ringBuffer.modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            if (remaining == 0) {
                throw new NoSuchElementException();
            }
            Object theirs = ringBuffer.elements[ringBuffer.size - remaining];
            remaining--;
            if (mine == null) {
                if (theirs != null) {
                    return false;
                }
            } else if (!mine.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Reads size slots starting at head, wrapping with modulo. Example: [d, b, c] with head 1
        // yields b, c, d. An empty buffer skips the loop, which avoids a modulo by zero, and
        // prints as "[\n\n]".
        Object[] ordered = new Object[this.size];
        int position = this.head;
        int end = this.size + position;
        int filled = 0;
        while (position < end) {
            ordered[filled] = this.elements[position % this.size];
            position++;
            filled++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        if (this.size > 0) {
            sb.append(ordered[0]);
        }
        for (int index = 1; index < this.size; index++) {
            sb.append("\n");
            sb.append(ordered[index]);
        }
        sb.append("\n]");
        return sb.toString();
    }
}
