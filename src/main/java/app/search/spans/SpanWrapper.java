/*
 * Wraps one clause's Spans for a NearSpansUnordered, delegating every query method to inner and,
 * after each e or f, updating the owner's fields g, i and j through updateMatch.
 */
package app.search.spans;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.lucene.search.spans.NearSpansUnordered;
import org.apache.lucene.search.spans.Spans;

public final class SpanWrapper extends Spans {
  public final Spans inner;

  public SpanWrapper next;
  public int width;

  public final NearSpansUnordered owner;
  public final int slot;

  public SpanWrapper(NearSpansUnordered owner, Spans spans, int slot) {
    // width -1 marks that nothing has been added to owner.g yet.
    this.width = -1;
    this.owner = owner;
    this.inner = spans;
    this.slot = slot;
  }

  @Override
  public final int a() {
    return inner.a();
  }

  @Override
  public final int b() {
    return inner.b();
  }

  @Override
  public final Collection c() {
    return new ArrayList(inner.c());
  }

  @Override
  public final boolean d() {
    return inner.d();
  }

  @Override
  public final boolean e() {
    boolean match = inner.e();
    updateMatch(match);
    return match;
  }

  @Override
  public final boolean f(int docId) {
    boolean match = inner.f(docId);
    updateMatch(match);
    return match;
  }

  @Override
  public final int g() {
    return inner.g();
  }

  // Keeps the owner's summed match width and its furthest cell in step with this cell.
  public final void updateMatch(boolean match) {
    // The old width is removed first so owner.g counts only each wrapper's current position.
    if (width != -1) {
      owner.g -= width;
    }
    if (match) {
      // E.g. g()=4 and b()=7 give width 3.
      width = inner.b() - inner.g();
      owner.g += width;
      // This wrapper replaces owner.i when it has a larger a, or equal a and larger b; a failed
      // match leaves owner.i alone.
      if (owner.i == null
          || inner.a() > owner.i.inner.a()
          || inner.a() == owner.i.inner.a() && inner.b() > owner.i.inner.b()) {
        owner.i = this;
      }
    }
    owner.j = match;
  }

  @Override
  public final String toString() {
    return inner.toString() + "#" + slot;
  }
}
