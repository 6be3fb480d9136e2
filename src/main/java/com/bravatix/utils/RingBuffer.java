package com.bravatix.utils;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Simple RingBuffer implementation. <br/><br/>
 * This version of ringbuffer always increases to maximum buffer size before overwriting. <br/>
 */
public final class RingBuffer{

    /**
     * Internal read pointer
     */
    public int head;
    /**
     * Internal modification count, controls concurrent modifications.
     */
    public int modCount;
    /**
     * Internal buffer Object, can be multitype.
     */
    public Object [] buffer;
    /**
     * Maximum capacity of the buffer.
     */
    public int capacity;
    /**
     * Size of the buffer
     */
    public int size;

    /**
     * Add and object to buffer.
     * @param object Object to be added.
     */
    public void add(String object) {
        try{
            // Full buffer: overwrite the oldest slot at head % size, then move head past it. With
            // capacity 3, after adding a,b,c head is 3. Adding d writes slot 0 and sets head to 1.
            // With capacity 0 the modulo divides by zero, and the catch below drops the object.
            if(size == capacity){
                int index = head % size;
                buffer[index] = object;
                head = index + 1;
                modCount++;
            }else{
                // Haven't reached maximum capacity
                buffer[size] = object;
                size++;
                head = size;
                modCount++;
            }
        }catch (Exception e){
            // Any failure is logged and the object is not stored. Nothing is thrown to the caller.
            android.util.Log.e("RingBuffer", "Could not add object to buffer. Reason : " + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;

        if (!(o instanceof RingBuffer)) return false;

        final RingBuffer ringBuffer = (RingBuffer) o;

        // Different sizes are never equal. Equal sizes compare raw slots, so head is ignored: the
        // same slots with a different head still compare equal.
        if (size != ringBuffer.size) {
            return false;
        }
        // Compares the raw buffers slot by slot, failing fast if the other buffer changes meanwhile
        int remaining = ringBuffer.size;
        // Snapshot of the other buffer's modCount. The loop throws if that buffer is modified
        // while being compared.
        final int expectedModCount = ringBuffer.modCount;
        for (int i = 0; i < size; i++) {
            final Object b1 = buffer[i];
            if (ringBuffer.modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            if (remaining == 0) {
                throw new NoSuchElementException();
            }
            // ringBuffer.size - remaining equals i, so slot i is compared with slot i.
            final Object b2 = ringBuffer.buffer[ringBuffer.size - remaining];
            remaining--;
            if (b1 == null ? b2 != null : !b1.equals(b2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists entries oldest to newest by starting at head. With buffer [d,b,c] and head 1 the
        // output is b, c, d. While filling, head equals size, so the order is insertion order.
        // Empty prints "[\n\n]".
        final Object [] reverseBuffer = new Object[size];
        int i=0;
        for(int indx=head; indx < head+size; indx++, i++){
            reverseBuffer[i] = buffer[indx%size];
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        if (size > 0) {
            sb.append(reverseBuffer[0]);
        }
        for (i=1; i < size; i++) {
            sb.append("\n").append(reverseBuffer[i]);
        }
        sb.append("\n]");
        return sb.toString();
    }

}
