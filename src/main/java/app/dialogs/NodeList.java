package app.dialogs;

import java.util.ArrayList;

/**
 * ArrayList tagged with a kind; the lists built here (kind 1) behave like a plain ArrayList.
 */
public final class NodeList extends ArrayList {
    public final int kind;

    /**
     * The byte argument only selects this constructor; the caller picks the kind.
     */
    public NodeList(final int kind, final byte unused) {
        super();
        this.kind = kind;
    }
}
