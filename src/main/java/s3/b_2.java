/*
 * Formats library versions as name/version tokens joined by spaces. The constructor formats its
 * set once, and a() adds tokens from the store's current set when that set is not empty.
 */
package s3;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Joins library name and version pairs into one space-separated string.
 *
 */
public final class b_2 {
    public final String a;
    public final c_2 b;

    public b_2(Set versions, c_2 store) {
        this.a = b(versions);
        this.b = store;
    }

    /**
     * Example: the pairs (core, 1.0) and (ui, 2.3) give "core/1.0 ui/2.3" in the set's iteration
     * order, and an empty set gives an empty string. Elements that are not a_2 throw
     * ClassCastException, and a null set throws NullPointerException.
     */
    public static String b(Set versions) {
        StringBuilder sb = new StringBuilder();
        Iterator it = versions.iterator();
        while (it.hasNext()) {
            a_2 lv = (a_2) it.next();
            sb.append(lv.a).append('/').append(lv.b);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String a() {
        c_2 store = this.b;
        Set base;
        // The store's set is locked while the read-only view is created, but the view still
        // reflects later changes to that set.
        synchronized ((HashSet) store.b) {
            base = Collections.unmodifiableSet((HashSet) store.b);
        }
        // When the set is empty, only the constructor's string is returned, without a trailing
        // space.
        return base.isEmpty()
                ? this.a
                : this.a + " " + b(store.n());
    }
}
