/*
 * Maintains a Lucene index of contacts in an app-private memory-mapped directory, shared through
 * one lazily created instance. The constructor builds an IndexWriterConfig that assigns
 * NGramAnalyzer or LetterNGramAnalyzer instances to named fields and a KeywordAnalyzer to every
 * other field. Each write path (bulk indexing, batch indexing, deletion, id change, status) opens
 * a fresh IndexWriter with openWriter, does its work, and closes it in a finally block with
 * closeWriter, so the writer field is shared state, and a second open while one is still open
 * fails on the directory's write lock. indexAllContacts walks non-deleted database contacts from a
 * persisted offset and indexes them one at a time, saving progress so that a later run resumes
 * where the last one stopped. A readiness flag in AccountDataStore is cleared while indexing runs
 * and set afterwards, and setting it queues a call-log update.
 */
package app.search;
import de.greenrobot.dao.query.LazyList;

import de.greenrobot.dao.query.QueryBuilder;


import analytics.AnalyticsHelper;

import android.content.Context;

import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Photo;
import com.bravatix.services.CallLogsUpdater;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TieredMergePolicy;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.queryparser.classic.QueryParserBase;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.util.Version;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionServices;

public final class ContactIndex {

    /**
     * Integer.MAX_VALUE as text; indexAllContacts parses it back into an int to use as the query
     * limit, so every row from the offset onward is returned.
     */
    public static final String maxLimit = Integer.toString(Integer.MAX_VALUE);

    /**
     * Stays null if creating the MMapDirectory threw in the constructor; writers and readers
     * opened on it then fail, and those failures are caught and logged.
     */
    public final MMapDirectory directory;

    /**
     * Replaced by each openWriter call. Every method that calls openWriter closes it again in a
     * finally block through closeWriter.
     */
    public IndexWriter writer = null;

    /**
     * Built by initWriterConfig and reused by every openWriter call; it stays null if building it
     * threw, because that exception is only logged.
     */
    public IndexWriterConfig writerConfig = null;

    /**
     * Opened on first use by getDocCount and kept after that. A DirectoryReader sees the index as
     * it was when opened, and getDocCount does not reopen it.
     */
    public DirectoryReader reader = null;

    public final AccountDataStore prefs;
    public final Context context;
    public final AnalyticsHelper analytics;
    /**
     * Matches any character that is neither a digit nor '+', so "+44 20 7946-0000" becomes
     * "+442079460000".
     */
    public static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^+\\d]");
    /**
     * The index's id field reuses the DAO column name of Icontact_id, so both stores use the same
     * key name.
     */
    public static final String ID_FIELD = ContactDbDao.Properties.Icontact_id.columnName;
    /**
     * Set by getInstance. The constructor is public, so other instances can still be created on
     * the same directory.
     */
    public static ContactIndex instance = null;

    static {
        // Field type configuration; the instance is not kept
        final FieldType keywordWithFreqType = new FieldType();
        keywordWithFreqType.setIndexed(true);
        keywordWithFreqType.setStored(true);
        keywordWithFreqType.setTokenized(false);
        keywordWithFreqType.setStoreTermVectors(true);
        keywordWithFreqType.setStoreTermVectorPositions(true);
        keywordWithFreqType.setStoreTermVectorOffsets(true);
        keywordWithFreqType.freeze();
    }

    /**
     * Builds the map handed to PerFieldAnalyzerWrapper. Any field missing from it, such as the id,
     * "type", "mci", "user_iuid" and "photo_uri", falls back to the KeywordAnalyzer default chosen
     * in initWriterConfig, which keeps the whole value as one token.
     */
    public static HashMap buildFieldAnalyzers() {
        /* Field specific analyzers */
        final int nGramMaxNum = 25;
        final HashMap fieldAnalyzers = new HashMap();
        fieldAnalyzers.put("number1", new NGramAnalyzer(nGramMaxNum));
        fieldAnalyzers.put("number2", new NGramAnalyzer(nGramMaxNum));
        fieldAnalyzers.put("number3", new NGramAnalyzer(nGramMaxNum));
        fieldAnalyzers.put("name_t9", new LetterNGramAnalyzer(true));
        final LetterNGramAnalyzer nameNotT9Analyzer = new LetterNGramAnalyzer(false);
        fieldAnalyzers.put("name_not_t9", nameNotT9Analyzer);
        fieldAnalyzers.put("organization_name", new LetterNGramAnalyzer(false));
        fieldAnalyzers.put("organization_title", new LetterNGramAnalyzer(false));
        fieldAnalyzers.put("initials", new LetterNGramAnalyzer(true));
        // "context" shares the analyzer instance of "name_not_t9"
        fieldAnalyzers.put("context", nameNotT9Analyzer);
        fieldAnalyzers.put("emoji", new NGramAnalyzer(5));
        return fieldAnalyzers;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once it exists, the
     * context passed on later calls is ignored.
     */
    public static synchronized ContactIndex getInstance(Context context) {
        if(instance == null) {
            instance = new ContactIndex(context);
        }
        return instance;
    }

    /**
     * Logs the tokens the given analyzer produces for a sample text in the given field.
     */
    public static void printTokens(Analyzer analyzer, String fieldName) throws IOException {
        AppLogger.info("Token for: sample fieldName: ".concat(fieldName));
        final TokenStream stream = analyzer.tokenStream(fieldName, new StringReader("sample"));
        final CharTermAttribute termAttribute = stream.addAttribute(CharTermAttribute.class);
        // A TokenStream must be reset before the first incrementToken. end and close afterwards
        // let the analyzer hand out a stream for this field again.
        stream.reset();
        while (stream.incrementToken()) {
            AppLogger.info("tokens: " + termAttribute.toString());
        }
        stream.end();
        stream.close();
    }

    /**
     * Builds the directory and the writer config but opens no writer or reader. Those are opened
     * on demand by the methods below.
     */
    public ContactIndex(final Context context) {
        this.context = context;
        SessionServices.getSession().getContactDbDao();
        this.prefs = AccountDataStore.instance;
        // getDir creates the directory if it does not exist, and places it in app-private storage.
        final File filesDir = context.getDir("idx", Context.MODE_PRIVATE);
        this.analytics = new AnalyticsHelper();
        // If MMapDirectory throws, this stays null and is assigned to directory. The writer config
        // is still built on both paths.
        MMapDirectory mmapDirectory = null;
        try {
            mmapDirectory = new MMapDirectory(filesDir);
            initWriterConfig();
        } catch (IOException e1) {
            e1.printStackTrace();
            e1.printStackTrace();
            AppLogger.error("Error: " + e1.toString());
            initWriterConfig();
        }
        directory = mmapDirectory;
    }

    /**
     * Exceptions and static-initializer errors are logged, not thrown, so a failure leaves
     * writerConfig at its previous value, which is null on the first call.
     */
    public final void initWriterConfig() {
        try {
            long startTimeMs = System.currentTimeMillis();
            // Lucene's service lookup for codecs and postings formats uses the thread's context
            // class loader. Pointing it at this class's loader makes the bundled Lucene classes
            // visible to that lookup on this thread.
            Thread.currentThread().setContextClassLoader(ContactIndex.class.getClassLoader());

            final HashMap fields = buildFieldAnalyzers();
            final KeywordAnalyzer defaultAnalyzer = new KeywordAnalyzer();

            final PerFieldAnalyzerWrapper analyzerWrapper = new PerFieldAnalyzerWrapper(defaultAnalyzer, fields);

            writerConfig = new IndexWriterConfig(Version.LUCENE_40, analyzerWrapper);
            // Opens the existing index in the directory, or creates one if none exists. The next
            // statement casts the default merge policy to TieredMergePolicy, and disabling
            // compound files keeps each segment's parts as separate files.
            writerConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            ((TieredMergePolicy) writerConfig.getMergePolicy()).setUseCompoundFile(false);
            // Buffered documents are flushed to a new segment once they use about 2 MB of RAM.
            writerConfig.setRAMBufferSizeMB(2.0);
            long endTimeMs = System.currentTimeMillis();
            // toSeconds truncates, so a 1999 ms setup logs 1.
            final String timeMsg = ("init time used:" + TimeUnit.MILLISECONDS.toSeconds(endTimeMs - startTimeMs));
            AppLogger.info(timeMsg);
        } catch (Exception e1) {
            // This catch covers Exceptions only. ExceptionInInitializerError is an Error, so the
            // next catch handles static-initializer failures from the analyzer or Lucene classes.
            AppLogger.error("Msg: " + e1.toString());
        } catch (ExceptionInInitializerError e) {
            AppLogger.error("Msg: " + e.toString());
        }
    }

    /**
     * Deletes all the docs from the index and commits the change.
     *
     * @return returns true if the operation succeeds; false otherwise
     */
    public final boolean deleteAll() {
        // openWriter does not throw. If it failed, the writer call below throws (null or
        // already-closed writer), and the method returns false.
        openWriter();
        try {
            // deleteAll holds the writer's monitor while it drops every document; the commit
            // below happens only after it.
            this.writer.deleteAll();
            this.writer.commit();
            // An empty index is marked not ready. Nothing here resets the stored indexing offset.
            setIndexReady(false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeWriter();
        }
        return true;
    }

    /**
     * Returns the live (non-deleted) document count. It returns -1 when the reader cannot be
     * opened, for example while no commit exists in the directory yet.
     */
    public final long getDocCount() {
        int cnt;
        try {
            if (reader == null) {
                try {
                    reader = DirectoryReader.open(directory);
                    AppLogger.info("New IndexReader created");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The rethrow lands in the outer catch, so the count becomes -1 and reader
                    // stays null, and the next call tries to open it again.
                    throw e;
                }
            }
            cnt = reader.numDocs();
        } catch (Exception e) {
            e.printStackTrace();
            cnt = -1;
        }
        return (long) cnt;
    }

    /**
     * Blank input, including null, gives "", so callers always receive a non-null string.
     */
    public static String stripNonDigits(String input) {
        return AppUtils.isBlank(input) ? "" :
                NON_DIGIT_PATTERN.matcher(input).replaceAll("");
    }

    /**
     * Indexes every non-deleted contact, ordered by ascending Id, from the stored offset onward.
     * Each contact goes through indexContacts on its own, so each one gets its own writer open,
     * commit and close. The offset is saved after each contact, so after a crash or error the next
     * run starts at the first contact not yet committed. Failures are logged and recorded in the
     * indexing info; none escape.
     */
    @SneakyThrows
    public final void indexAllContacts() {
        try {
            AppLogger.info("start");
            final long startTimeMillis = System.currentTimeMillis();
            final ContactDbDao contactDbDao = SessionServices.getSession().getContactDbDao();

            final HashMap<String, String> propertyMap = new HashMap<>();
            // The "started" status is saved before any work, so a run that dies without reaching a
            // catch leaves that status in place.
            long offset = prefs.getIndexingOffset();
            propertyMap.put("last_indexing_offset", String.valueOf(offset));
            propertyMap.put("last_indexing_status", "started");
            propertyMap.put("last_indexing_at", AppUtils.formatTimestamp(System.currentTimeMillis()));
            prefs.saveIndexingInfo(propertyMap);
            AppLogger.info("Indexing from offset " + offset);

            final QueryBuilder qb = contactDbDao.queryBuilder();
            qb.where(ContactDbDao.Properties.Deleted.eq(false));
            qb.orderAsc(ContactDbDao.Properties.Id);
            // With Integer.MAX_VALUE as the limit, the offset is the only bound on which rows are
            // returned.
            qb.limit(Integer.parseInt(maxLimit));
            // An offset beyond int range makes parseInt throw. The outer catch then logs it, and
            // nothing is indexed.
            qb.offset(Integer.parseInt(String.valueOf(offset)));

            // The LazyList loads each entity when it is accessed and holds a database cursor until
            // the finally block closes it.
            final LazyList contactCursor = qb.listLazy();
            int contactsIndexed = 0;
            try {
                final long cursorCount = contactCursor.size();
                propertyMap.put("last_indexing_contacts_to_index", String.valueOf(cursorCount));
                AppLogger.info("Contacts: " + cursorCount + " offset: " + offset);
                // No rows past the offset means everything up to it is already indexed. The index
                // is marked ready, and the finally block still closes the cursor.
                if (cursorCount == 0) {
                    AppLogger.info("No more contacts remaining to be indexed at offset: " + offset);
                    setIndexReady(true);
                    return;
                }
                analytics.sendEvent("lucene", "indexing_started", cursorCount, null);
                // The index stays not ready until the loop completes. An exception leaves it not
                // ready.
                setIndexReady(false);
                final ArrayList<IContact> iContactCollection = new ArrayList<>();
                for (; contactsIndexed < cursorCount; contactsIndexed++) {

                    // get(i) loads the i-th row in Id order, counted from the offset.
                    final ContactDb contactDb = (ContactDb) contactCursor.get(contactsIndexed);

                    final IContact iContact = contactDb.toIContactWithRawContacts();
                    iContactCollection.add(iContact);
                    // A null conversion is not indexed, but the offset below still moves past that
                    // row.
                    if(null != iContact){
                        final ArrayList<IContact> singleContact = new ArrayList<>();
                        singleContact.add(iContact);
                        indexContacts(singleContact);
                    }
                    // This counts rows done across runs. With a stored offset of 40, the first
                    // contact of this run (index 0) stores 41.
                    final long indexedSoFar = contactsIndexed + offset + 1;
                    prefs.setIndexingOffset(indexedSoFar);
                    AppLogger.info("Indexing contact " + contactsIndexed + ". Cumulative time: " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMillis) + "s");
                    // Progress info is saved on indexes 0, 10, 20 and so on, so the first contact
                    // always writes a snapshot.
                    if(contactsIndexed % 10 == 0) {
                        final long timeUsedSoFar = System.currentTimeMillis() - startTimeMillis;
                        propertyMap.put("last_indexing_time_ms", String.valueOf(timeUsedSoFar));
                        propertyMap.put("last_indexing_at", AppUtils.formatTimestamp(System.currentTimeMillis()));
                        propertyMap.put("last_indexing_total_contacts_count", String.valueOf(indexedSoFar));
                        prefs.saveIndexingInfo(propertyMap);
                    }
                }

                // Equals the last value stored in the loop. For example, offset 40 with 5 rows
                // gives 45.
                prefs.setIndexingOffset(offset + cursorCount);
                setIndexReady(true);
                final long timeUsed = System.currentTimeMillis() - startTimeMillis;
                analytics.sendEvent("lucene", "indexing_finished", TimeUnit.MILLISECONDS.toSeconds(timeUsed), null);
                AppLogger.info("Indexing DONE! Contacts: " + cursorCount + " in " + TimeUnit.MILLISECONDS.toSeconds(timeUsed) + "s");
                propertyMap.put("last_indexing_time_ms", String.valueOf(timeUsed));
                propertyMap.put("last_indexing_total_contacts_count", String.valueOf(offset + cursorCount));
                propertyMap.put("last_indexing_at", AppUtils.formatTimestamp(System.currentTimeMillis()));
                propertyMap.put("last_indexing_status", "success");
                prefs.saveIndexingInfo(propertyMap);
            } catch (Exception e) {
                // Any failure stops the run at that contact. The offset already stored points at
                // it, so the next run retries it first.
                analytics.sendEvent("lucene", "indexing_error", (long)contactsIndexed, null);
                AppLogger.error("Indexing ERROR: " + e.toString());
                AppLogger.error("Indexing ERROR: offset: " + prefs.getIndexingOffset());
                propertyMap.put("last_indexing_status", "exception");
                propertyMap.put("last_indexing_exception_message", e.toString());
                propertyMap.put("last_indexing_at", AppUtils.formatTimestamp(System.currentTimeMillis()));
                propertyMap.put("last_indexing_stopped_after", String.valueOf(contactsIndexed));
                prefs.saveIndexingInfo(propertyMap);
            } finally {
                // The cursor is closed on success, on the early return and on error.
                if (!contactCursor.isClosed()) {
                    contactCursor.close();
                }
            }
        } catch (Exception e) {
            AppLogger.error("crash, Skipped");
            e.printStackTrace();
        }
    }

    /**
     * Adds/updates a list of IContacts in the index. Contacts that already have
     * a clean doc in the search index get their indexed contact refreshed with
     * the supplied attributes before being indexed.
     *
     * @param iContactCollection contacts to index
     */
    public final void refreshContacts(final ArrayList<IContact> iContactCollection) {
        // Existing docs are looked up through SearchIndex, a separate search component, not
        // through this class's reader.
        final SearchIndex mIdx = SearchIndex.getInstance(context);
        final ListIterator<IContact> listIterator = iContactCollection.listIterator();
        while (listIterator.hasNext()) {
            final IContact contact = listIterator.next();
            if(null == contact) {
                continue;
            }
            final IRawContact primaryIRawContact = contact.getPrimaryIRawContact();
            // continue only skips the merge step. Null, dirty or primary-less contacts stay in the
            // list and reach indexContacts as supplied, where null entries are ignored.
            if(null == primaryIRawContact || primaryIRawContact.getDirty()) {
                // Skip contacts without a clean primary raw contact
                continue;
            }
            IContact existingIContact = null;
            final String iContactId = contact.getIcontact_id();
            // A blank id skips the lookup, and indexContacts will also skip such a contact.
            if (AppUtils.isBlank(iContactId)) {
                AppLogger.error("Null icontactId received. Returning null");
            } else {
                // Query the Lucene index for the doc with the given id
                final KeywordAnalyzer analyzer = new KeywordAnalyzer();
                // The KeywordAnalyzer keeps the id as one token, and escape protects query-syntax
                // characters such as ':' or '-' in the id, so the query matches the id field
                // exactly.
                final MultiFieldQueryParser parser = new MultiFieldQueryParser(Version.LUCENE_40, new String[]{ID_FIELD}, analyzer);
                parser.setDefaultOperator(QueryParser.Operator.AND);
                Query query;
                try {
                    query = parser.parse(QueryParserBase.escape(iContactId));
                } catch (ParseException e) {
                    e.printStackTrace();
                    query = null;
                }
                ArrayList docs;
                try {
                    docs = mIdx.search(query, -1, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    docs = null;
                }

                // Only the first result is used, and only when it is a ContactDocument.
                if (docs != null && docs.size() > 0) {
                    final Object isd = docs.get(0);
                    if (isd instanceof ContactDocument) {
                        final ContactDocument csd = (ContactDocument) isd;
                        existingIContact = csd.toIContact();
                    }
                }
            }

            // Only these attributes come from the supplied contact. Everything else keeps what
            // toIContact rebuilt from the indexed doc.
            if (null != existingIContact) {
                // Carry the supplied attributes over to the indexed contact
                existingIContact.setName(contact.getName());
                existingIContact.setIcontact_id(contact.getIcontact_id());
                existingIContact.setOrganization(contact.getOrganization());
                existingIContact.setPhoto(contact.getPhoto());
                existingIContact.setContext(contact.getContext());
                existingIContact.setContext_emoji(contact.getContext_emoji());
                existingIContact.setMci(contact.getMci());
                existingIContact.setHas_number(contact.hasNumber());
                // remove then add puts the merged contact at the same position. The iterator's
                // cursor sits after it, so the loop does not visit it again.
                listIterator.remove();
                listIterator.add(existingIContact);
            }
        }
        // The whole list is indexed, with merged contacts in place of their originals.
        indexContacts(iContactCollection);
    }

    /**
     * Adds the supplied IContacts to the index, replacing any doc with the same
     * icontact_id, and commits.
     *
     * @param iContactCollection IContact to be indexed
     */
    @SneakyThrows
    public final void indexContacts(final ArrayList<IContact> iContactCollection) {
        // Builds one Document with one Field object per field, then reuses them for every contact:
        // each loop pass overwrites every value before updateDocument, and null values are mapped
        // to "" so no value from the previous contact carries over. All contacts go through one
        // writer and one commit. The first failure aborts the batch and is rethrown to the caller.
        final Field icontactIdFieldRa;
        final Field typeFieldRa;
        final Field nameNotT9FieldRa;
        final Field nameT9FieldRa;
        final Field number1FieldRa;
        final Field number2FieldRa;
        final Field number3FieldRa;
        final Field orgNameFieldRa;
        final Field orgTitleFieldRa;
        final Field photoUriNotTokFieldRa;
        final Field initialsFieldRa;
        final Field mciFieldRa;
        final Field user_iuidFieldRa;
        final Field contextRa;
        final Field emojiRa;
        final Document contactLuceneDocument;

        try {
            openWriter();
            final long startTimeMs = System.currentTimeMillis();
            try {
                // ID
                contactLuceneDocument = new Document();
                // The id is a StringField, indexed untokenized, so the Term used in updateDocument
                // matches it exactly. "type" is a TextField analyzed by the keyword default.
                icontactIdFieldRa = new StringField(ID_FIELD, "", Field.Store.YES);
                typeFieldRa = new TextField("type", "CONTACT", Field.Store.YES);
                nameT9FieldRa = new TextField("name_t9", "", Field.Store.YES);
                nameNotT9FieldRa = new TextField("name_not_t9", "", Field.Store.YES);
                number1FieldRa = new TextField("number1", "", Field.Store.YES);
                number2FieldRa = new TextField("number2", "", Field.Store.YES);
                number3FieldRa = new TextField("number3", "", Field.Store.YES);
                orgNameFieldRa = new TextField("organization_name", "", Field.Store.YES);
                orgTitleFieldRa = new TextField("organization_title", "", Field.Store.YES);
                photoUriNotTokFieldRa = new StringField("photo_uri", "", Field.Store.YES);
                initialsFieldRa = new TextField("initials", "", Field.Store.YES);
                mciFieldRa = new TextField("mci", "", Field.Store.YES);
                user_iuidFieldRa = new TextField("user_iuid", "", Field.Store.YES);
                contextRa = new TextField("context", "", Field.Store.YES);
                emojiRa = new TextField("emoji", "", Field.Store.YES);

                contactLuceneDocument.add(icontactIdFieldRa);
                contactLuceneDocument.add(typeFieldRa);
                contactLuceneDocument.add(nameT9FieldRa);
                contactLuceneDocument.add(nameNotT9FieldRa);
                contactLuceneDocument.add(number1FieldRa);
                contactLuceneDocument.add(number2FieldRa);
                contactLuceneDocument.add(number3FieldRa);
                contactLuceneDocument.add(orgNameFieldRa);
                contactLuceneDocument.add(orgTitleFieldRa);
                contactLuceneDocument.add(photoUriNotTokFieldRa);
                contactLuceneDocument.add(initialsFieldRa);
                contactLuceneDocument.add(mciFieldRa);
                contactLuceneDocument.add(user_iuidFieldRa);
                contactLuceneDocument.add(contextRa);
                contactLuceneDocument.add(emojiRa);

                final HashMap<String, String> contactSpecificMetadata = new HashMap<>();

                for (final IContact iContact : iContactCollection) {
                    if(null == iContact) {
                        AppLogger.error("IContact is null. Ignoring for indexing.");
                        continue;
                    }
                    if(iContact.isDeleted()) {
                        continue;
                    }
                    final String iContactId = iContact.getIcontact_id();
                    final String nameForDisplay = iContact.getNameForDisplay();
                    final boolean starred = iContact.getStarred();
                    iContact.getTime_contacted();
                    iContact.getTime_contacted();

                    final String phoneNumber = stripNonDigits(iContact.getPhoneNumber());
                    final String phoneNumberSecond = stripNonDigits(iContact.getPhoneNumberSecond());
                    final String phoneNumberThird = stripNonDigits(iContact.getPhoneNumberThird());
                    final String organizationName = iContact.getOrganizationName();
                    final String organizationPosition = iContact.getOrganizationPosition();
                    final String nameInitials = iContact.getNameInitials();
                    final String mci = iContact.getMci();
                    final String user_iuid = iContact.getUser_iuid();
                    final String Context = iContact.getContext();
                    final String emoji = iContact.getContext_emoji();
                    final Photo photo = iContact.getPhoto();
                    final String photoUrl = photo != null ? photo.getUrl() : null;
                    if (AppUtils.isBlank(iContactId)) {
                        AppLogger.warn("IContact to be indexed has no IContactID. Skipping");
                        continue;
                    }
                    if (AppUtils.isBlank(nameForDisplay)) {
                        AppLogger.warn("IContact to be indexed has no Name. Skipping");
                        continue;
                    }

                    // Starred contacts get boost 10 and others 5, applied to both name fields
                    // below. The fields keep whichever boost was set last for the current contact.
                    float boostFactor = 5.0f;
                    if (starred) {
                        // Starred Field
                        boostFactor = 10.0f;
                    }

                    icontactIdFieldRa.setStringValue(iContactId);
                    nameNotT9FieldRa.setStringValue(nameForDisplay);
                    nameT9FieldRa.setStringValue(nameForDisplay);
                    // The same Field objects serve every contact in the batch, so each one must be
                    // assigned here even when its value is missing.
                    mciFieldRa.setStringValue(null != mci ? mci : "");
                    user_iuidFieldRa.setStringValue(null != user_iuid ? user_iuid : "");
                    // The phone numbers come from stripNonDigits, which never returns null, so
                    // these fields hold the digit-and-plus form or "".
                    number1FieldRa.setStringValue(null != phoneNumber ? phoneNumber : "");
                    number2FieldRa.setStringValue(null != phoneNumberSecond ? phoneNumberSecond : "");
                    number3FieldRa.setStringValue(null != phoneNumberThird ? phoneNumberThird : "");
                    orgNameFieldRa.setStringValue(null != organizationName ? organizationName : "");
                    orgTitleFieldRa.setStringValue(null != organizationPosition ? organizationPosition : "");
                    photoUriNotTokFieldRa.setStringValue(null != photoUrl ? photoUrl : "");
                    contextRa.setStringValue(null != Context ? Context : "");
                    emojiRa.setStringValue(null != emoji ? emoji : "");
                    nameT9FieldRa.setBoost
                            (boostFactor);
                    nameNotT9FieldRa.setBoost
                            (boostFactor);
                    // Initials are assigned last but before updateDocument, so they still belong
                    // to this contact's document.
                    initialsFieldRa.setStringValue(null != nameInitials ? nameInitials : "");

                    try {
                        // Replace any doc with the same id
                        final IndexWriter indexWriter = this.writer;
                        final Term idTerm = new Term(ID_FIELD, iContactId);
                        // updateDocument deletes any document whose id term matches and adds this
                        // one atomically, so re-indexing a contact replaces it instead of
                        // duplicating it.
                        indexWriter.updateDocument(idTerm, contactLuceneDocument);
                    } catch (Exception ex) {
                        AppLogger.error("Exception: " + ex.toString());
                        contactSpecificMetadata.put("last_exception", ex.getMessage());
                        // Rethrowing skips the commit below and the remaining contacts. The outer
                        // catch rethrows the exception again.
                        throw ex;

                    }
                }

                try {
                    // A single commit covers every contact in the batch.
                    this.writer.commit();
                    AppLogger.info("Indexing subset complete in " +
                            ((double) (System.currentTimeMillis() - startTimeMs) / 1000) + "s.");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.info("Indexing subset FAILED");
                    throw ex;
                }

            } catch (Exception ex) {
                AppLogger.error("Exception: " + ex.toString());
                // sneakyThrow passes checked exceptions up unchanged even though this method
                // declares none. The throw keyword is there only for the compiler.
                throw ContactIndex.<RuntimeException>sneakyThrow(ex);
            }

        } finally {
            // The writer is closed even when an exception is propagating, which releases the
            // directory's write lock for the next openWriter.
            closeWriter();
        }
    }

    /**
     * On failure this.writer keeps its previous value, which may be null or an already-closed
     * writer, so callers notice the failure through the exception their next writer call throws.
     */
    public final void openWriter() {
        final AccountDataStore preferencesData = prefs;
        try {
            // Only one IndexWriter can hold a directory's write lock. Opening while another writer
            // is still open fails and is reported here.
            this.writer = new IndexWriter(this.directory, this.writerConfig);
        } catch (Error e) {
            // Errors such as OutOfMemoryError are caught here as well as Exceptions, logged, and
            // reported through AppUtils.
            AppLogger.error("Error initializing indexWriter. Reason : " + e.getMessage() + " Reporting in Crashlytics");
            e.printStackTrace();
            AppUtils.reportException(preferencesData, e);
        } catch (Exception e) {
            AppLogger.error("Exception initializing indexWriter. Reason : " + e.getMessage() + " Reporting in Crashlytics");
            e.printStackTrace();
            AppUtils.reportException(preferencesData, e);
        }
    }

    /**
     * Closing releases the write lock. IOExceptions are logged only.
     */
    public final void closeWriter() {
        try {
            if(null != this.writer) {
                this.writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes all docs with the given id from the index and commits.
     */
    public final boolean deleteContact(final String iContactId) {
        // Returns false for a null id without touching the index. It returns true after a
        // successful commit even when no document matched.
        final boolean result = false;
        if(null == iContactId) {
            return result;
        }
        openWriter();
        try {
            // Removes every document whose id field equals the term exactly, so duplicates under
            // one id are all removed.
            this.writer.deleteDocuments(new Term(ID_FIELD, iContactId));
            this.writer.commit();
            // Blocks until any running merges finish, before closeWriter closes the writer.
            this.writer.waitForMerges();
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
            AppUtils.reportException(prefs, ex);
            return false;
        } catch (OutOfMemoryError oomError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // reported and turned into false.
            AppLogger.error("Stuck in un recoverable OOM error. operation will not be completed. Exiting.");
            oomError.printStackTrace();
            AppUtils.reportException(prefs, oomError);
            return false;
        } finally {
            closeWriter();
        }
        return true;
    }

    /**
     * Stores whether the index is ready; when it is, the call logs are updated.
     *
     * @param status - contains the value to be updated with
     */
    public final void setIndexReady(final boolean status) {
        // The flag is stored as the string "true" or "false". Each true call queues a call-log
        // update through the application context, including the early return in indexAllContacts
        // when nothing remains to index.
        final String key = "com.eltavik.account_manager.is_contacts_index_ready";
        final AccountDataStore preferencesData = prefs;
        if(status) {
            preferencesData.setStringValue(key, "true");
            // update  call logs
            CallLogsUpdater.enqueueUpdate(context.getApplicationContext());
        } else {
            preferencesData.setStringValue(key, "false");
        }
    }

    /**
     * Gathers information on the index status
     *
     * @return the stored indexing info with the stored offset, or null
     */
    @SneakyThrows
    public final JSONObject getIndexStatus() {
        // Returns null when no indexing info is stored, or when the writer call throws before the
        // info is read, for example after openWriter failed.
        JSONObject json = null;
        openWriter();
        try {
            this.writer.numDocs();
            final AccountDataStore preferencesData = prefs;
            // The JSON holds the key/value pairs saved by indexAllContacts. stored_offset adds the
            // offset currently persisted.
            json = preferencesData.getIndexingInfo();
            if(json != null) {
                try {
                    json.put("stored_offset", preferencesData.getIndexingOffset());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeWriter();
        }
        return json;
    }

    /**
     * updates  IContactID  of contact document in the index
     * based on provided old IContactID.
     *
     * @param iContactIdOld     - old iContact ID
     * @param iContactIdNew    - new iContact ID
     */
    @SneakyThrows
    public final void updateContactId(final String iContactIdOld, final String iContactIdNew) {
        // Finds the single document stored under the old id, deletes it through deleteContact, and
        // re-adds its stored fields under the new id. More than one match, no match or a read
        // failure leaves the index unchanged.
        if (null == iContactIdOld) {
            AppLogger.error("iContactId is null. Not updating iContactId  in the index.");
            return;
        }

        getDocCount();

        Document existingContactDoc = null;
        final Document[] returnDocs = {null};

        // A TermQuery matches the untokenized id exactly, without query-parser escaping.
        final Term term = new Term(ID_FIELD, iContactIdOld);
        final Query query = new TermQuery(term);
        DirectoryReader dirReader = null;

        try {
            // Create the IndexSearch Object
            try {
                // A fresh reader sees the latest commit. If opening it fails, the search below
                // throws and lands in the catch, with no document found.
                dirReader = DirectoryReader.open(this.directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final IndexSearcher searcher = new IndexSearcher(dirReader);
            // Asking for two hits is enough to tell a unique id from duplicates. With more than
            // one hit, nothing is changed.
            TopDocs resultDocs = searcher.search(query, 2);
            if (resultDocs.totalHits > 1) {
                AppLogger.error("Multiple entried in index with the same ID.");
            } else {
                final ScoreDoc doc = resultDocs.scoreDocs[0];
                if (doc != null) {
                    existingContactDoc = dirReader.document(doc.doc);
                    returnDocs[0] = existingContactDoc;
                    returnDocs[0].get("name_not_t9");
                } else {
                    AppLogger.error("Scroredoc found for update of contact id in index is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // This local reader is closed here; the cached reader field is not affected.
            try {
                if (dirReader != null) {
                    dirReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when no document was found, when duplicates exist, or when reading failed.
        if (null == returnDocs[0]) {
            AppLogger.error("Document seems like to be deleted by using the term query.");
            return;
        }

        // Actual creation of contact starts
        final boolean isDeleteSuccess = deleteContact(iContactIdOld);
        if (isDeleteSuccess) {
            // Re-add the old doc under the new id
            final Field icontactIdFieldRa;

            getDocCount();

            openWriter();

            try {
                // ID
                icontactIdFieldRa = new StringField(ID_FIELD, "", Field.Store.YES);
                icontactIdFieldRa.setStringValue(iContactIdNew);
                // The old id field is dropped first, so the document carries exactly one id field,
                // the new one.
                returnDocs[0].removeFields(ID_FIELD);
                returnDocs[0].add(icontactIdFieldRa);
                final IndexWriter indexWriter = this.writer;
                final Term newIdTerm = new Term(ID_FIELD, iContactIdNew);
                // Updating by the new id replaces any document already stored under that id
                // instead of adding a second one.
                indexWriter.updateDocument(newIdTerm, returnDocs[0]);
                this.writer.commit();
            } catch (Exception ex) {
                AppLogger.error("Exception in updating: " + ex.toString());
            } finally {
                closeWriter();
            }

            getDocCount();
        } else {
            AppLogger.warn("Delete of old index failed");
        }
    }



    /**
     * Rethrows t unchanged without declaring it, as lombok's @SneakyThrows on these methods does
     * (so the file also compiles where no annotation processor runs).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at run time, so no check occurs and the original throwable
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) t;
    }
}
