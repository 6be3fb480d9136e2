/*
 * A Set view over a LinkedTreeMap whose behaviour depends on the mode given at construction. Mode
 * 0 makes it an entry set whose elements are Map.Entry objects, and any other mode makes it a key
 * set. Every method switches on mode and delegates to the backing map, so the view holds no
 * elements of its own. Lookups go through map.find(key, false) and removals through
 * map.removeInternal, so changes made through the view show in the map and the view always
 * reflects the map's current contents.
 */
package app.gson.internal;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class LinkedTreeMapView extends AbstractSet {

    /**
     * 0 selects entry-set behaviour; every other value selects key-set behaviour.
     */
    public final int mode;
    public final LinkedTreeMap map;

    public LinkedTreeMapView(LinkedTreeMap linkedTreeMap, int i) {
        this.mode = i;
        this.map = linkedTreeMap;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object o) {
        // An entry is contained only if a node exists for its key and the node's value equals the
        // entry's value, with null matching only null; e.g. map {a=1} contains a=1 but not a=2.
        switch (this.mode) {
            case 0: {
                if (!(o instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) o;
                LinkedTreeMap map = this.map;
                Object key = entry.getKey();
                LinkedTreeNode node = null;
                // A null key is never looked up, so an entry with a null key is never reported as
                // contained.
                if (key != null) {
                    // A key the map cannot compare with its own keys throws ClassCastException,
                    // which is read as absent instead of reaching the caller.
                    try {
                        node = map.find(key, false);
                    } catch (ClassCastException e) {
                        node = null;
                    }
                }
                if (node == null) {
                    return false;
                }
                Object value = node.value;
                Object otherValue = entry.getValue();
                return value == otherValue || value != null && value.equals(otherValue);
            }
            default:
                // In key mode, membership is plain key membership in the map.
                return this.map.containsKey(o);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                // The iterator gets the matching mode so it yields entries or keys to suit this
                // view.
                return new LinkedTreeMapViewIterator(this.map, 0);
            default:
                return new LinkedTreeMapViewIterator(this.map, 1);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object o) {
        switch (this.mode) {
            case 0: {
                if (!(o instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) o;
                LinkedTreeMap map = this.map;
                Object key = entry.getKey();
                LinkedTreeNode node = null;
                if (key != null) {
                    try {
                        node = map.find(key, false);
                    } catch (ClassCastException e) {
                        node = null;
                    }
                }
                if (node == null) {
                    return false;
                }
                Object value = node.value;
                Object otherValue = entry.getValue();
                // Removes only when the value matches as in contains, so removing a=2 from {a=1}
                // leaves the map unchanged and returns false.
                if (value == otherValue || value != null && value.equals(otherValue)) {
                    map.removeInternal(node, true);
                    return true;
                }
                return false;
            }
            default: {
                LinkedTreeMap map = this.map;
                LinkedTreeNode node = null;
                if (o != null) {
                    try {
                        node = map.find(o, false);
                    } catch (ClassCastException e) {
                        // key of an incomparable type: treated as absent
                    }
                }
                if (node != null) {
                    // Key removal ignores the value and unlinks the node found for the key through
                    // the same call the entry branch uses.
                    map.removeInternal(node, true);
                }
                return node != null;
            }
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        switch (this.mode) {
            case 0:
                // Both modes report the map's size field, since each key has exactly one entry.
                return this.map.size;
            default:
                return this.map.size;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        switch (this.mode) {
            case 0:
                // Clearing either view empties the backing map itself.
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }
}
