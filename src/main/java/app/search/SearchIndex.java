/*
 * Runs Lucene queries over the contact index stored in the app's "idx" directory, as a single
 * shared instance. searchAsync normalizes the query and hands a SearchTask to a one-thread
 * executor. That executor's one-slot queue discards the oldest waiting task, so only the newest
 * pending search waits behind the running one. search opens a new reader for each call and wraps
 * every hit in a ContactDocument. It can load each document's fields through that reader before
 * closing it. SearchTask parses queries against allFields or t9Fields.
 */
package app.search;

import android.content.Context;

import app.tabs.FeatureFlag;

import com.bravatix.utils.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Constants;

public final class SearchIndex {
    /**
     * The default field list for non-T9 searches when the caller names no fields.
     */
    public final String[] allFields = {"name_not_t9", "number1", "number2", "number3", "organization_name", "organization_title", "context", "emoji", ContactIndex.ID_FIELD};
    public final String[] t9Fields = {"name_t9", "number1", "number2", "number3", "initials"};
    public final Context context;
    public final ThreadPoolExecutor executor;
    /**
     * getInstance is synchronized, so concurrent first calls create one instance. That instance
     * keeps the context from the first call.
     */
    public static SearchIndex instance;

    public static synchronized SearchIndex getInstance(Context context) {
        if (instance == null) {
            instance = new SearchIndex(context);
        }
        return instance;
    }

    public SearchIndex(Context context) {
        this.context = context;
        // With one thread and one queue slot, typing "a", "ab" and "abc" quickly runs "a", queues
        // "ab", and then drops "ab" when "abc" arrives.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Each field maps to KeywordAnalyzer, which turns the whole text for that field into a single
     * unchanged token.
     */
    public static HashMap createFieldAnalyzers() {
        HashMap analyzers = new HashMap();
        analyzers.put("name_not_t9", new KeywordAnalyzer());
        analyzers.put("organization_name", new KeywordAnalyzer());
        analyzers.put("organization_title", new KeywordAnalyzer());
        analyzers.put("context", new KeywordAnalyzer());
        analyzers.put("emoji", new KeywordAnalyzer());
        return analyzers;
    }

    /**
     * Returns null when the index cannot be opened. The caller owns the returned reader and must
     * close it.
     */
    public static DirectoryReader openReader(Context context) {
        DirectoryReader indexReader = null;
        FeatureFlag isFeatureEnabled = FeatureFlag.CONTACTS_SYNC_REQUIRED;
        try {
            final String indexDirName = ContactIndex.maxLimit;
            File indexDir = context.getDir("idx", 0);
            indexReader = DirectoryReader.open(new MMapDirectory(indexDir));
        } catch (IOException e) {
            AppLogger.logError("Error while initializing indexreader instance: " + e);
            e.printStackTrace();
        }
        return indexReader;
    }

    public final ArrayList<ContactDocument> search(Query query, int maxResults, boolean loadDetails) {
        ArrayList contactDocs = new ArrayList();
        DirectoryReader indexReader = null;
        try {
            final String indexDirName = ContactIndex.maxLimit;
            File indexDir = context.getDir("idx", 0);
            // Memory-mapped directory where the platform supports it, else a file-based one
            boolean simpleFsPlatform = Constants.WINDOWS;
            // A memory-mapped directory needs one of the listed platforms, a 64-bit JRE and unmap
            // support. Otherwise Windows gets SimpleFSDirectory and other platforms get
            // NIOFSDirectory.
            FSDirectory directory = (simpleFsPlatform || Constants.SUN_OS || Constants.LINUX) && Constants.JRE_IS_64BIT && MMapDirectory.UNMAP_SUPPORTED
                    ? new MMapDirectory(indexDir)
                    : simpleFsPlatform ? new SimpleFSDirectory(indexDir) : new NIOFSDirectory(indexDir);
            indexReader = DirectoryReader.open(directory);
        } catch (Exception e) {
            // When opening fails, indexReader stays null; building the searcher below then throws,
            // and an empty list is returned.
            e.printStackTrace();
        }
        try {
            IndexSearcher indexSearcher = new IndexSearcher(indexReader);
            // -1 means no limit.
            if (maxResults == -1) {
                maxResults = Integer.MAX_VALUE;
            }
            indexReader.numDocs();
            TopDocs topDocs = indexSearcher.search(query, maxResults);
            for (ScoreDoc result : topDocs.scoreDocs) {
                int docId = result.doc;
                ContactDocument doc = new ContactDocument();
                doc.docId = docId;
                doc.context = context;
                // Fields must be loaded while this reader is still open. Documents not loaded here
                // need a later loadFields(null), which opens its own reader.
                if (loadDetails) {
                    doc.loadFields(indexReader);
                }
                contactDocs.add(doc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, so unloaded documents carry only their ids.
            if (indexReader != null) {
                try {
                    indexReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contactDocs;
    }


    public final void searchAsync(String queryString, boolean isT9, SearchCallback listener,
                            ArrayList fieldNames, ArrayList filters) {
        // A null query is dropped without calling the listener.
        if (queryString == null) {
            AppLogger.logError("Null query received. Returning");
            return;
        }
        long enqueueStarted = System.currentTimeMillis();
        // For example, "  Ann " becomes "ann", and the listener receives this normalized form.
        queryString = queryString.toLowerCase().trim();
        // This can discard a queued older task, whose listener then never receives results.
        executor.execute(new SearchTask(this, queryString, isT9, listener, fieldNames, filters));
    }


}
