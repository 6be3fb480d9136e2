package app.gson.internal;

import java.util.Map;

/**
 * Map entry that is both a tree node (parent, left, right, height) and a link in a circular doubly
 * linked list (prev, next).
 */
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
     * Splices the new node in between prev and next. Both must be non-null, or the link updates
     * throw NullPointerException. A new node is a leaf, so height starts at 1.
     */
    public LinkedTreeNode(LinkedTreeNode linkedTreeNode, Object obj, LinkedTreeNode linkedTreeNode2, LinkedTreeNode linkedTreeNode3) {
        this.parent = linkedTreeNode;
        this.key = obj;
        this.height = 1;
        this.next = linkedTreeNode2;
        this.prev = linkedTreeNode3;
        this.prev.next = this;
        this.next.prev = this;
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object obj2 = this.key;
        if (obj2 == null ? entry.getKey() == null : obj2.equals(entry.getKey())) {
            Object obj3 = this.value;
            if (obj3 == null ? entry.getValue() == null : obj3.equals(entry.getValue())) {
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

    /**
     * XOR of the key and value hashes, with null counted as 0. This keeps hashCode consistent with
     * equals for any Map.Entry.
     */
    @Override // java.util.Map.Entry
    public final int hashCode() {
        Object obj = this.key;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.value;
        return (obj2 != null ? obj2.hashCode() : 0) ^ hashCode;
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        Object obj2 = this.value;
        this.value = obj;
        return obj2;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }

    /**
     * Header node with a null key whose prev and next point to itself, so an empty list is the
     * header alone.
     */
    public LinkedTreeNode() {
        this.key = null;
        this.prev = this;
        this.next = this;
    }
}
