/*
 * Spans that never has a position: e and f always return false, a returns Integer.MAX_VALUE, b and
 * g return -1, c returns null and d returns false.
 */
package app.search.spans;

import java.util.Collection;

import org.apache.lucene.search.spans.TermSpans;

public final class EmptySpans extends TermSpans {

    @Override
    public final boolean e() {
        return false;
    }

    @Override
    public final boolean f(int target) {
        return false;
    }

    @Override
    public final int a() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final int b() {
        return -1;
    }

    @Override
    public final int g() {
        return -1;
    }

    @Override
    public final Collection c() {
        return null;
    }

    @Override
    public final boolean d() {
        return false;
    }
}
