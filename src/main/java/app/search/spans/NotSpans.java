/*
 * Filters the include spans, keeping each include position that no exclude position overlaps. Both
 * sub-spans only ever move forward together, and a, b, g, c and d all report the current include
 * position.
 */
package app.search.spans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.search.spans.SpanNotQuery;
import org.apache.lucene.search.spans.Spans;
import org.apache.lucene.util.Bits;

/** Removes matches which overlap with another SpanQuery. */
public final class NotSpans extends Spans {
  public final SpanNotQuery query;
  public final Spans include;
  public final Spans exclude;

  public final Bits acceptDocs;

  public boolean includeMore;
  public boolean excludeValid;

  public NotSpans(
      SpanNotQuery query, AtomicReaderContext context, Bits bits, Map termContexts) {
    this.query = query;
    this.acceptDocs = bits;
    // include is built from query.b and exclude from query.c, both with the same context, accepted
    // docs and term contexts.
    include = query.b.i(context, acceptDocs, termContexts);
    exclude = query.c.i(context, acceptDocs, termContexts);

    // exclude is advanced once here, so excludeValid tells whether it has any position at all,
    // while include waits for the first e or f call.
    includeMore = true;
    excludeValid = exclude.e();
  }

  @Override
  public final boolean e() {
    if (includeMore) includeMore = include.e();

    toNextIncluded:
    while (includeMore && excludeValid) {
      if (include.a() > exclude.a()) {
        excludeValid = exclude.f(include.a());
        if (!excludeValid) { // exclude is at end
          break toNextIncluded;
        }
      }

      // Skips exclude positions in the same a whose b is at most include's g, since those cannot
      // overlap the include position.
      while (excludeValid
          && include.a() == exclude.a()
          && exclude.b() <= include.g()) {
        excludeValid = exclude.e();
      }

      // Keeps the include position when exclude is used up, sits in another a, or include.b is at
      // most exclude.g; e.g. include g=5,b=8 kept against exclude g=9, dropped against exclude
      // g=6,b=7.
      if (!excludeValid
          || include.a() != exclude.a()
          || include.b() <= exclude.g()) {
        break toNextIncluded;
      }

      includeMore = include.e();
    }
    return includeMore;
  }

  @Override
  public final boolean f(int docId) {
    if (includeMore) includeMore = include.f(docId);
    if (!includeMore) return false;

    if (excludeValid && include.a() > exclude.a()) {
      excludeValid = exclude.f(include.a());
    }

    while (excludeValid && include.a() == exclude.a() && exclude.b() <= include.g()) {
      excludeValid = exclude.e();
    }

    if (!excludeValid || include.a() != exclude.a() || include.b() <= exclude.g()) {
      return true;
    }
    // The position f reached overlaps an exclude, so e moves on to the next kept one.
    return e();
  }

  @Override
  public final int a() {
    return include.a();
  }

  @Override
  public final int b() {
    return include.b();
  }

  @Override
  public final int g() {
    return include.g();
  }

  @Override
  public final Collection c() {
    ArrayList result = null;
    // Copies include.c() only when include.d() is true; otherwise null.
    if (include.d()) {
      result = new ArrayList(include.c());
    }
    return result;
  }

  @Override
  public final boolean d() {
    return include.d();
  }

  @Override
  public final String toString() {
    return "spans(" + query.g("") + ")";
  }
}
