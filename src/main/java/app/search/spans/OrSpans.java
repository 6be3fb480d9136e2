/*
 * Merges the spans of every clause in query.b through a SpanQueue, treating whichever spans sits
 * in queue.c[1] as the current position. The queue is built lazily by the first e or f call, which
 * advances each clause's spans and enqueues only those that found a position. Later calls advance
 * the current spans, then call queue.g if it still has a position or queue.f if it ran out, with
 * queue.a of 0 meaning nothing is left.
 */
package app.search.spans;

import search.SpanQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.search.spans.SpanOrQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.Spans;
import org.apache.lucene.util.Bits;

public final class OrSpans extends Spans {
  public final SpanOrQuery query;
  public final AtomicReaderContext context;
  public final Bits acceptDocs;
  public final Map termContexts;
  public SpanQueue queue = null;

  public OrSpans(
      SpanOrQuery query, AtomicReaderContext context, Bits bits, Map termContexts) {
    this.query = query;
    this.context = context;
    this.acceptDocs = bits;
    this.termContexts = termContexts;
  }

  @Override
  public final boolean e() {
    if (queue == null) {
      return initialize(-1); 
    }      

    if (queue.a == 0) {
      return false;
    }

    if (currentSpans().e()) { // move to next
      queue.g();
      return true;
    }

    queue.f(); 

    return (queue.a != 0);
  }

  @Override
  public final boolean f(int target) {
    if (queue == null) {
      return initialize(target); 
    }

    boolean skipCalled = false;
    while (queue.a != 0 && currentSpans().a() < target) {
      if (currentSpans().f(target)) { // move to next
        queue.g();
      } else {
        queue.f(); 
      }
      skipCalled = true;
    }
    // If the current spans was already at or past target no skip ran, so the code falls back to e
    // and steps once; e.g. target 10 with current a of 12 still advances.
    if (skipCalled) {
      return (queue.a != 0);
    }
    return e();
  }

  @Override
  public final int a() {
    return currentSpans().a();
  }

  @Override
  public final int b() {
    return currentSpans().b();
  }

  @Override
  public final int g() {
    return currentSpans().g();
  }

  @Override
  public final Collection c() {
    Spans cs = currentSpans();
    return (cs == null || !cs.d())
        ? null
        : new ArrayList(cs.c());
  }

  @Override
  public final boolean d() {
    Spans cs = currentSpans();
    return (cs != null) && cs.d();
  }

  public final boolean initialize(int startTarget) {
    queue = new SpanQueue(query.b.size(), 5, true);
    Iterator i = query.b.iterator();
    SpanQuery spanQuery;
    while (i.hasNext()) {
      spanQuery = (SpanQuery) i.next();
      Spans spans = spanQuery.i(context, acceptDocs, termContexts);

      // -1 selects e instead of f, so a real target of -1 would be treated as a plain first step.
      if (((startTarget == -1) && spans.e())
          || ((startTarget != -1) && spans.f(startTarget))) {
        queue.a(spans);
      }
    }
    return queue.a != 0;
  }

  public final Spans currentSpans() {
    return (Spans) queue.c[1];
  }

  @Override
  public final String toString() {
    // Prints START before the queue exists and END once queue.a is 0.
    return "spans(" + query + ")@" + ((queue == null)
        ? "START"
        : (queue.a > 0 ? (a() + ":" + g() + "-" + b()) : "END"));
  }
}
