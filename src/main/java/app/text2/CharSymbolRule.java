/*
 * Wraps a run of nodes in a new node when a delimiter uses one symbol. The symbol is fixed at
 * construction, and e and b both return it. c chooses a strength of 0, 1 or 2, and a uses that
 * strength to pick the wrapping node type.
 */
package app.text2;

import delimiter.e;

import fb.f_2;
import fb.r_2;
import fb.v_2;
import fb.w_2;

import ib.a_2;

public final class CharSymbolRule implements a_2 {
    public final char symbol;

    public CharSymbolRule(final char symbol) {
        this.symbol = symbol;
    }

    @Override
    public char e() {
        return this.symbol;
    }

    @Override
    public char b() {
        return this.symbol;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public int c(final e opener, final e closer) {
        // When either flag is set, this returns 0 if the closer's h is not a multiple of three but
        // the two h values sum to one; for example, 1 and 2 give 0, while 3 and 3 fall through.
        if (opener.d || closer.c) {
            final int rest = closer.h;
            if (rest % 3 != 0 && (opener.h + rest) % 3 == 0) {
                return 0;
            }
        }

        // Strength 2 needs g of at least two on both sides.
        if (opener.g >= 2 && closer.g >= 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void a(final w_2 opener, final w_2 closer, final int strength) {
        String.valueOf(this.symbol);

        // Strength 1 makes an f_2, and any other value makes a v_2.
        final r_2 emphasis = (strength == 1 ? new f_2(0) : new v_2(0));

        // move every node between opener and closer into the new node
        r_2 node = (r_2) opener.f;
        while (node != null && node != closer) {
            // The next link is read before b moves the node, because the move may change node.f.
            final r_2 next = (r_2) node.f;
            emphasis.b(node);
            node = next;
        }

        emphasis.f();

        // link the new node in directly after the opener
        final r_2 following = (r_2) opener.f;
        emphasis.f = following;
        if (following != null) {
            following.e = emphasis;
        }

        emphasis.e = opener;
        opener.f = emphasis;

        final r_2 parent = (r_2) opener.b;
        emphasis.b = parent;
        // When nothing follows the new node, the parent's d points to it.
        if ((r_2) emphasis.f == null) {
            parent.d = emphasis;
        }
    }
}
