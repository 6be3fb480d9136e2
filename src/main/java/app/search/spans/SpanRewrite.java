/*
 * Rewrites a multi-term query into a SpanOrQuery: d() supplies the empty SpanOrQuery, and b() adds
 * one SpanTermQuery per term carrying its boost, ignoring the TermContext.
 */
package app.search.spans;

import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermContext;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoringRewrite;
import org.apache.lucene.search.spans.SpanOrQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

public final class SpanRewrite extends ScoringRewrite {

    @Override
    public final void b(Query builder, Term term, float boost, TermContext ignored) {
        // The cast relies on the builder coming from d(); any other Query type throws
        // ClassCastException.
        SpanOrQuery result = (SpanOrQuery) builder;
        SpanTermQuery spanTermQuery = new SpanTermQuery();
        spanTermQuery.b = term;
        spanTermQuery.a = boost;
        result.j(spanTermQuery);
    }

    @Override
    public final Query d() {
        return new SpanOrQuery();
    }

    @Override
    public final void e(int maxClauseCount) {
        // intentionally empty
    }

}
