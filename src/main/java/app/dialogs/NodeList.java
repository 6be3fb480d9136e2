package app.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * ArrayList whose clone() and toString() behaviour is chosen by kind.
 */
public final class NodeList extends ArrayList {
    // 4: list of vb.k_2 elements; any other value behaves like a plain ArrayList
    public final int kind;

    /**
     * The capacity and collection constructors always use kind 4.
     */
    public NodeList(final int n) {
        super(n);
        this.kind = 4;
    }

    /**
     * The byte argument only selects this constructor; the caller picks the kind.
     */
    public NodeList(final int kind, final byte unused) {
        super();
        this.kind = kind;
    }

    public NodeList(final Collection collection) {
        super(collection);
        this.kind = 4;
    }

    /**
     * Returns b("content") of the first element for which l("content") holds. Returns "" when no
     * element matches or the list is empty.
     */
    public String getContent() {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            final vb.p_2 node = (vb.k_2) iterator.next();
            if (node.l("content")) {
                return node.b("content");
            }
        }
        return "";
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public vb.k_2 first() {
        Object value;
        if (this.isEmpty()) {
            value = null;
        }
        else {
            value = this.get(0);
        }
        return (vb.k_2)value;
    }

    @Override
    public Object clone() {
        switch (this.kind) {
            default: {
                return super.clone();
            }
            // Builds a new kind-4 list sized to this one, holding w_4() of each element rather
            // than the same references.
            case 4: {
                final NodeList list = new NodeList(this.size());
                final Iterator iterator = this.iterator();
                while (iterator.hasNext()) {
                    list.add(((vb.k_2) iterator.next()).w_4());
                }
                return list;
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 4: {
                final StringBuilder sb = new StringBuilder();
                final Iterator iterator = this.iterator();
                while (iterator.hasNext()) {
                    final vb.p_2 node = (vb.k_2) iterator.next();
                    // The newline goes only between elements, so one element gives no newline and
                    // an empty list gives "".
                    if (sb.length() != 0) {
                        sb.append("\n");
                    }
                    sb.append(node.q());
                }
                return sb.toString();
            }
        }
    }
}
