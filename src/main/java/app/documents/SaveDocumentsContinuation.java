/*
 * Saves a batch of documents under a parent folder, optionally ties them to an attached id, and
 * records their ids in a shared map held by source. A first pass copies each file and sets its
 * ids. The whole batch is then converted and saved through the DAO in one call, and an upload is
 * enqueued per document. Last, the saved ids are merged into the set that
 * source.attachedDocumentIuids keys by attachedIuid. The body never suspends, and invoke returns
 * Unit whatever the body yields.
 */
package app.documents;

import app.background.work.DocumentUploadScheduler;
import app.base.KeyValuePair;
import app.base.Unit;
import app.collections.CollectionUtils;
import app.collections.EmptyLists;
import app.collections.IterableUtils;
import app.collections.MapUtils;
import app.contacts.connection.ContactConnectionManager;
import app.feed.query.DocumentDao;
import app.feed.query.DocumentDaoImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.text.search.ResultKt;
import com.bravatix.models.Document;
import com.bravatix.models.DocumentDb;
import coroutine.SuspendLambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveDocumentsContinuation extends SuspendLambda implements Function2 {
    public final ContactConnectionManager source;
    public final List documents;
    public final String attachedIuid;
    public final String parentIuid;
    public final String attachmentKey;

    public SaveDocumentsContinuation(ContactConnectionManager source, List documents, String attachedIuid, String parentIuid, String attachmentKey, Continuation continuation) {
        super(2, continuation);
        this.source = source;
        this.documents = documents;
        this.attachedIuid = attachedIuid;
        this.parentIuid = parentIuid;
        this.attachmentKey = attachmentKey;
    }

    /**
     * The file copy, the save and the upload scheduling run once; only the map update is repeated.
     */
    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        ContactConnectionManager source = this.source;
        kotlinx.coroutines.flow.o0_2 stateFlow = (kotlinx.coroutines.flow.o0_2) source.attachedDocumentIuids;
        Object previous;
        Map map;
        String attachedIuid;
        Set iuids;
        List documents = this.documents;
        Iterator iterator = documents.iterator();
        String parentIuid;
        while (true) {
            boolean hasNext = iterator.hasNext();
            // Read on every pass so both ids are set even for an empty list; the code after
            // this loop uses them.
            attachedIuid = this.attachedIuid;
            parentIuid = this.parentIuid;
            if (!hasNext) {
                break;
            }
            Document doc = (Document) iterator.next();
            // Copy the file into the app's own directory.
            doc.copyFileInITADirectory();
            // An empty attachedIuid leaves each document's attached id as it was, yet the map
            // update below still keys by it.
            if (attachedIuid.length() > 0) {
                doc.setAttachedToIuid(attachedIuid);
            }
            doc.setParentIuid(parentIuid);
        }

        // Conversion comes after the first pass, so the saved rows carry the ids just set; an
        // empty document list still reaches save as an empty list.
        ArrayList<DocumentDb> documentDbs = new ArrayList<>(IterableUtils.sizeOrDefault(documents, 10));
        for (Document doc : (Iterable<Document>) documents) {
            documentDbs.add(doc.toDocumentDb());
        }
        ((DocumentDaoImpl) (DocumentDao) source.documentDao).save(documentDbs);

        for (Document doc : (Iterable<Document>) documents) {
            // parentIuid here is the value read on the first loop's final pass, always equal to
            // this.parentIuid.
            DocumentUploadScheduler.enqueueUpload(doc, this.attachmentKey, parentIuid, false);
        }

        // Repeat until the map update is applied atomically.
        do {
            Object current;
            // previous keeps this exact snapshot; when h returns false for it, the loop starts
            // over from a fresh read.
            previous = current = stateFlow.getValue();
            map = (Map) current;
            // Add the saved documents to the ones keyed to the attached id.
            Collection existing = (Set) map.get(attachedIuid);
            // A key with no set yet falls back to EmptyLists.INSTANCE, so the new entry holds just
            // the saved ids.
            if (existing == null) {
                existing = EmptyLists.INSTANCE;
            }
            ArrayList<Object> savedIuids = new ArrayList<>(IterableUtils.sizeOrDefault(documentDbs, 10));
            for (DocumentDb db : documentDbs) {
                savedIuids.add(db.getIuid());
            }
            // Saved ids come first, then existing ones, and the set merges duplicates; for example
            // saved [a, b] with existing {b, c} gives {a, b, c}.
            iuids = CollectionUtils.toSet(CollectionUtils.plus(savedIuids, existing));
        } while (!stateFlow.h(previous, MapUtils.plus(map, new KeyValuePair(attachedIuid, iuids))));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveDocumentsContinuation(source, this.documents, this.attachedIuid, this.parentIuid, this.attachmentKey, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create copies all five inputs into a fresh instance; the scope is cast but not stored.
        SaveDocumentsContinuation lambda = (SaveDocumentsContinuation) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
