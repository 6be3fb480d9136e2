/*
 * Performs one search built by searchAsync. It turns the query string into a Lucene Query, runs it
 * through SearchIndex.search with no result limit and without loading fields, and passes the hits
 * to the listener. In T9 mode, the escaped query is parsed across t9Fields with T9Analyzer.
 * Otherwise, keyword analyzers cover the given field names or the defaults, and optional filter
 * pairs exclude exact matches. An empty query matches all documents. An IO or parse failure leaves
 * the results null, and the listener is still called with them.
 */
package app.search;

import androidx.core.util.Pair;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.queryparser.classic.QueryParserBase;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;
import org.apache.lucene.search.TermQuery;

public final class SearchTask implements Runnable {

    public final String queryString;
    public final SearchIndex searcher;
    public final SearchCallback listener;
    public final boolean isT9;
    public final int maxResults;
    public final boolean loadDetails;
    /**
     * Field-name strings; null or empty falls back to allFields.
     */
    public final ArrayList fieldNames;
    /**
     * Pairs of field name and value to exclude. Null means no filtering, while an empty list
     * builds a boolean query holding only the required clause.
     */
    public final ArrayList filters;

    public SearchTask(SearchIndex searcher, String queryString, boolean isT9, SearchCallback listener,
                      ArrayList fieldNames, ArrayList filters) {
        this.queryString = queryString;
        this.searcher = searcher;
        this.isT9 = isT9;
        this.listener = listener;
        // These are fixed: searches are unlimited and return ids only, so callers must call
        // loadFields themselves.
        maxResults = -1;
        loadDetails = false;
        this.fieldNames = fieldNames;
        this.filters = filters;
    }

    @Override
    public final void run() {
        if (isT9) {
            ArrayList<ContactDocument> results = null;
            try {
                results = searchTNineAnalyzer();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Called on the executor thread, with null results after a caught exception.
            if (listener != null) {
                listener.onResults(queryString, results);
            }
        } else {
            long startTime = System.currentTimeMillis();
            ArrayList<ContactDocument> results = null;
            try {
                results = enhancedSearchKeywordAnalyzer();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResults(queryString, results);
            }
        }
    }

    private ArrayList<ContactDocument> searchTNineAnalyzer() throws IOException, ParseException {
        AppLogger.logDebug("======> search T9Analyzer started queryString: " + queryString);
        T9Analyzer tNineAnalyzer = new T9Analyzer();
        MultiFieldQueryParser parser = new MultiFieldQueryParser(Version.LUCENE_40, searcher.t9Fields, tNineAnalyzer);
        parser.setDefaultOperator(QueryParser.Operator.AND);
        Query query;
        // A query that is empty after trimming returns every document.
        if (AppUtils.isNullOrEmpty(queryString)) {
            query = new MatchAllDocsQuery();
        } else {
            // Escaping makes the parser's special characters literal, so input such as "(" or
            // "a+b" cannot cause a ParseException through syntax.
            String newQuery = QueryParserBase.escape(queryString);
            // T9Analyzer turns the letters of the query into keypad digits, so the query matches
            // the digit-form T9 fields.
            query = parser.parse(newQuery);
        }
        ContactIndex.printTokens(tNineAnalyzer, "name_t9");
        return searcher.search(query, maxResults, loadDetails);
    }

    private ArrayList<ContactDocument> enhancedSearchKeywordAnalyzer() throws IOException, ParseException {
        HashMap<String, Analyzer> fieldAnalyzersMap = new HashMap<>();
        String[] fields;
        // Every named field gets KeywordAnalyzer. For example, a list containing only "context"
        // searches that one field.
        if (fieldNames != null && fieldNames.size() != 0) {
            Iterator<String> iterator = fieldNames.iterator();
            String field;
            while (iterator.hasNext()) {
                field = iterator.next();
                fieldAnalyzersMap.put(field, new KeywordAnalyzer());
            }
            fields = (String[]) fieldNames.toArray(new String[fieldNames.size()]);

        } else {
            fieldAnalyzersMap = SearchIndex.createFieldAnalyzers();
            fields = searcher.allFields;
        }

        // Fields missing from the map also fall back to KeywordAnalyzer.
        PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new KeywordAnalyzer(), fieldAnalyzersMap);
        MultiFieldQueryParser parser = new MultiFieldQueryParser(Version.LUCENE_40, fields, analyzer);
        // With AND, a query such as "ann lee" needs both terms to match, each in any one of the
        // fields.
        parser.setDefaultOperator(QueryParser.Operator.AND);

        Query query;
        if (filters == null) {
            if (AppUtils.isNullOrEmpty(queryString)) {
                query = new MatchAllDocsQuery();
            } else {
                String newQuery = QueryParserBase.escape(queryString);
                query = parser.parse(newQuery);

            }
        } else {
            // The query must match, and none of the filter terms may match
            BooleanQuery booleanQuery = new BooleanQuery();
            Query queryName;
            if (AppUtils.isNullOrEmpty(queryString)) {
                queryName = new MatchAllDocsQuery();
            } else {
                queryName = parser.parse(QueryParserBase.escape(queryString));
            }
            booleanQuery.add(queryName, BooleanClause.Occur.MUST);

            for (Object o : filters) {
                // An element that is not a Pair throws ClassCastException. run does not catch it,
                // so the listener is not called.
                Pair<String, String> pairs = (Pair<String, String>) o;
                String fieldName = pairs.first;
                String fieldValue = pairs.second;
                // TermQuery compares the raw value with no analysis. For example, ("context",
                // "work") excludes only documents whose context has exactly the term "work".
                Term term = new Term(fieldName, fieldValue);
                Query query2 = new TermQuery(term);
                booleanQuery.add(query2, BooleanClause.Occur.MUST_NOT);
            }

            query = booleanQuery;
        }
        ContactIndex.printTokens(new KeywordAnalyzer(), "context");
        return searcher.search(query, maxResults, loadDetails);
    }
}
