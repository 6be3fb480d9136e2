/*
 * Immutable pairing of an id set with a count; the set reference is stored as given, not copied.
 */
package app.markdown;

import java.util.Set;

public final class HighlightSet {
    public final Set ids;
    public final int count;

    public HighlightSet(Set set, int count) {
        this.count = count;
        this.ids = set;
    }
}
