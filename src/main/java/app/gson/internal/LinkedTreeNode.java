/*
 * A map entry that is also a binary tree node (parent, left, right, height) and a link in a
 * circular doubly linked list (prev, next). The linking constructor splices the new node in
 * between the given prev and next. The no-argument constructor makes a header node that points to
 * itself, which forms an empty ring. equals and hashCode follow the Map.Entry contract over key
 * and value, so both change when setValue changes the value.
 */
package app.gson.internal;

import java.util.Map;

public final class LinkedTreeNode implements Map.Entry {
    public LinkedTreeNode left;
    public LinkedTreeNode next;
    public final Object key;
    public LinkedTreeNode parent;
    public LinkedTreeNode prev;
    public LinkedTreeNode right;
    public int height;
    public Object value;

    /**
     * next and prev must be non-null, and prev must sit directly before next in the ring; a new
     * node starts as a leaf of height 1.
     */
    public LinkedTreeNode(LinkedTreeNode parent, Object key, LinkedTreeNode next, LinkedTreeNode prev) {
        this.parent = parent;
        this.key = key;
        this.height = 1;
        this.next = next;
        this.prev = prev;
        this.prev.next = this;
        this.next.prev = this;
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object ownKey = this.key;
        if (ownKey == null ? entry.getKey() == null : ownKey.equals(entry.getKey())) {
            Object ownValue = this.value;
            if (ownValue == null ? entry.getValue() == null : ownValue.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        Object ownKey = this.key;
        int keyHash = ownKey == null ? 0 : ownKey.hashCode();
        Object ownValue = this.value;
        // XOR of the key and value hashes, with null counting as 0, as Map.Entry requires.
        return (ownValue != null ? ownValue.hashCode() : 0) ^ keyHash;
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object value) {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }

    public LinkedTreeNode() {
        this.key = null;
        this.prev = this;
        this.next = this;
    }
}
